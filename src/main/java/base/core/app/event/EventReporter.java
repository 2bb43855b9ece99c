package base.core.app.event;

import android.util.Log;

import java.util.HashMap;

/**
 * Event reporting. The analytics service is not in this build: every event goes, with its params
 * and level, to android.util.Log under the one tag "EventReporter".
 */
public class EventReporter {
    public static final String TAG = "EventReporter";

    public static void report(String event, HashMap<String, Object> params, int level) {
        Log.i(TAG, "event=" + event + " level=" + level + " params=" + (params == null ? "{}" : params));
    }
}
