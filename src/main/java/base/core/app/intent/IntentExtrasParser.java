package base.core.app.intent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.util.HashMap;

import base.core.app.StartupGuard;
import base.core.app.event.EventReporter;

/** Reads what a notification left on the launch intent. */
public class IntentExtrasParser {

    /** Reports the extras as "launch_extras" with each value; nothing when there are none. */
    public static void handleExtras(Bundle extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        for (String key : extras.keySet()) {
            params.put(key, String.valueOf(extras.get(key)));
        }
        EventReporter.report("launch_extras", params, 1);
    }

    /** The app's debuggable flag. */
    public static boolean isDebugBuild() {
        Context ctx = StartupGuard.getAppContext();
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
