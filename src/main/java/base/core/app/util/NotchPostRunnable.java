package base.core.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * API 28+: posted to the decor view, so the window insets exist when it runs. Reads the display
 * cutout, fills NotchInfo, stores the height and hands it to the callback.
 */
@TargetApi(Build.VERSION_CODES.P)
public class NotchPostRunnable implements Runnable {

    private final NotchInfo notchInfo;
    private final View view;
    private final Activity activity;
    private final NotchCallback callback;

    public NotchPostRunnable(NotchInfo notchInfo, View view, Activity activity, NotchCallback callback) {
        this.notchInfo = notchInfo;
        this.view = view;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        WindowInsets insets = view.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        int height = cutout == null ? 0 : cutout.getSafeInsetTop();
        notchInfo.hasNotch = cutout != null;
        notchInfo.notchHeight = height;
        AppPrefs.getInstance().putInt(NotchInfo.KEY_NOTCH_HEIGHT, height);
        // The screen may be gone by the time the post runs; then nobody needs the answer.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            callback.onNotchHeight(height);
        }
    }
}
