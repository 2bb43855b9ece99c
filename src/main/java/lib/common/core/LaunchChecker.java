package lib.common.core;

import base.core.app.util.AppPrefs;

/**
 * Counts app launches in AppPrefs.
 */
public class LaunchChecker {

    public static final String KEY_LAUNCH_COUNT = "launch_count";

    private static final LaunchChecker INSTANCE = new LaunchChecker();

    public static LaunchChecker getInstance() {
        return INSTANCE;
    }

    /** Counts this launch: "launch_count" goes up by one. */
    public void check() {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1);
    }
}
