package base.core.helper.lifecycle;

import android.os.SystemClock;

import base.core.app.util.AppPrefs;

/** Adds up the time the app spends in the foreground, kept in AppPrefs under "foreground_time" (ms). */
public final class ActivityTracker {

    static final String KEY_FOREGROUND_TIME = "foreground_time";
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /** Start of the current foreground period, 0 while in the background. */
    private long resumedAt;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onResumed() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void onPaused() {
        if (resumedAt == 0) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - resumedAt;
        resumedAt = 0;
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putLong(KEY_FOREGROUND_TIME, prefs.getLong(KEY_FOREGROUND_TIME, 0L) + elapsed);
    }
}
