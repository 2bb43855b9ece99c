package base.core.app.util;

import android.util.Log;

/** The auto-test switch and its log. */
public class AutoTestFlags {
    public static boolean enabled;

    /** level 0 logs at INFO, 1 at WARN, 2 and above at ERROR, below 0 at DEBUG. */
    public static void log(String tag, String msg, int level) {
        int priority = level < 0 ? Log.DEBUG : level == 0 ? Log.INFO : level == 1 ? Log.WARN : Log.ERROR;
        Log.println(priority, tag, String.valueOf(msg));
    }
}
