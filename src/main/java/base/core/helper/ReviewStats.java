package base.core.helper;

import base.core.app.util.AppPrefs;

/** Counts how often a review / comment prompt was shown. */
public final class ReviewStats {

    static final String KEY_SHOWN_COUNT = "review_shown_count";

    private ReviewStats() {
    }

    public static void recordShown() {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putInt(KEY_SHOWN_COUNT, prefs.getInt(KEY_SHOWN_COUNT, 0) + 1);
    }
}
