package base.core.app.callback;

import android.app.Activity;

/** The album permission is turned on from the same app settings page as the camera one. */
public class AlbumSettingsListener extends CameraSettingsListener {

    public AlbumSettingsListener(Activity activity) {
        super(activity);
    }
}
