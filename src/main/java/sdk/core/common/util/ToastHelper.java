/*
 * Shows toasts through one shared instance. The toast is built and shown inside runOnUiThread, so
 * callers may be on any thread.
 */
package sdk.core.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short messages as toasts on the UI thread.
 */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void showToast(final Activity activity, final String text, final boolean longDuration) {
        // A null activity or empty text shows nothing.
        if (activity == null || TextUtils.isEmpty(text)) {
            return;
        }
        activity.runOnUiThread(() -> Toast.makeText(activity, text,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }
}
