/*
 * Reports an intent's data uri as a "launch_link" event at level 1 through a single static
 * instance; intents without data report nothing.
 */
package base.core.app.util;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import base.core.app.event.EventReporter;

/** Reports a launch through a link (an intent with a data uri) as "launch_link". */
public class LaunchIntentDispatcher {
    private static final LaunchIntentDispatcher INSTANCE = new LaunchIntentDispatcher();

    public static LaunchIntentDispatcher getInstance() {
        return INSTANCE;
    }

    public void handleIntent(Intent intent) {
        // A null intent and an intent without data both end here with no event.
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The whole uri text goes into the event, query part included.
        params.put("uri", uri.toString());
        EventReporter.report("launch_link", params, 1);
    }
}
