/*
 * Handles the dialog button that opens the system app-details settings page for this package;
 * AlbumSettingsListener reuses it unchanged.
 */
package base.core.app.callback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/** Dialog button that opens this app's settings page, where a denied permission can be turned on. */
public class CameraSettingsListener implements DialogInterface.OnClickListener {

    /**
     * Used for the package name and to start the settings page.
     */
    private final Activity activity;

    public CameraSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The "package" scheme with this package's name selects this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // On devices without that page, the click only logs.
            Log.w("SettingsListener", "no app settings page", e);
        }
    }
}
