package base.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import base.core.app.util.AppPrefs;

/** Process-wide start state: the app context, whether the game screen initialised this process. */
public class StartupGuard {
    private static final String TAG = "StartupGuard";
    private static StartupGuard instance;
    private static Context appContext;

    /** Set by the game screen once it initialised in this process. */
    public static boolean initialized;
    public Activity activity;
    public boolean adsEnabled;
    public boolean resumed;

    private StartupGuard() {
        adsEnabled = OnlineConfig.getBoolean("adsEnabled", true);
    }

    public static synchronized StartupGuard getInstance() {
        if (instance == null) {
            instance = new StartupGuard();
        }
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static int getSavedInt(String key, int def) {
        return AppPrefs.getInstance().getInt(key, def);
    }

    public static void saveInt(String key, int value) {
        AppPrefs.getInstance().putInt(key, value);
    }

    public static boolean getSavedBoolean(String key, boolean def) {
        return AppPrefs.getInstance().getBoolean(key, def);
    }

    public static void saveBoolean(String key, boolean value) {
        AppPrefs.getInstance().putBoolean(key, value);
    }

    /**
     * The game screen comes back from saved state. If this process never initialised it (the
     * system restarted the app there), the app restarts from its launch activity so the welcome
     * flow runs first.
     */
    public void onStoreStateCallBack() {
        if (initialized) {
            return;
        }
        Context ctx = getAppContext();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) {
            Log.w(TAG, "no launch activity to restart from");
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(launch);
        if (activity != null) {
            activity.finish();
        }
    }

    /** Keeps the time the game screen stopped. */
    public void onStoppedCallBack() {
        AppPrefs.getInstance().putLong("game_stop_time", System.currentTimeMillis());
    }
}
