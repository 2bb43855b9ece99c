package base.core.app.util;

import android.content.Context;

/** What is known about the screen's notch; the height found earlier is kept in AppPrefs. */
public final class NotchInfo {

    static final String KEY_NOTCH_HEIGHT = "app_notch_height";
    private static NotchInfo instance;

    public boolean hasNotch;
    /** Height of the notch in pixels, 0 when none or not yet probed. */
    public int notchHeight;

    private NotchInfo() {
        notchHeight = AppPrefs.getInstance().getInt(KEY_NOTCH_HEIGHT, 0);
        hasNotch = notchHeight > 0;
    }

    /** The context is only the caller's; the stored height is read from the app's prefs. */
    public static synchronized NotchInfo getInstance(Context context) {
        if (instance == null) {
            instance = new NotchInfo();
        }
        return instance;
    }
}
