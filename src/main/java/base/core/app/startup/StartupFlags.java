package base.core.app.startup;

import android.util.Log;

import base.core.app.util.PerfTracker;

/** Startup stage marks: started turns true at the first stage, each stage's time goes to PerfTracker. */
public class StartupFlags {
    public static boolean started;

    public static void markStage(String stage) {
        started = true;
        PerfTracker.getInstance().markTime(stage, System.currentTimeMillis());
        Log.d("StartupFlags", "stage " + stage);
    }
}
