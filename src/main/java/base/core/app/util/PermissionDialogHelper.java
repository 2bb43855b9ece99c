package base.core.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.common.common.interior.R;

/** Explains a denied permission and offers a way to grant it. */
public final class PermissionDialogHelper {

    private static final PermissionDialogHelper INSTANCE = new PermissionDialogHelper();

    private PermissionDialogHelper() {
    }

    public static PermissionDialogHelper getInstance() {
        return INSTANCE;
    }

    /** Shows the dialog; a null listener just closes it. Nothing is shown for a finishing activity. */
    public void show(Activity activity, String title, String message, String button,
                     DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, positive)
                .setNegativeButton(R.string.permission_dialog_cancel, negative)
                .show();
    }
}
