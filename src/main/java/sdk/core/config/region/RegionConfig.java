package sdk.core.config.region;

import android.content.Context;
import android.util.Log;

import base.core.app.StartupGuard;

/** Region facts learnt at run time, kept in SharedPreferences "region_config". */
public class RegionConfig {
    private static final RegionConfig INSTANCE = new RegionConfig();

    public static RegionConfig getInstance() {
        return INSTANCE;
    }

    /** Stores whether the consent request placed the user in the EEA. */
    public void setInEea(boolean inEea) {
        Context ctx = StartupGuard.getAppContext();
        if (ctx == null) {
            Log.w("RegionConfig", "no app context, in_eea not saved");
            return;
        }
        ctx.getSharedPreferences("region_config", Context.MODE_PRIVATE).edit().putBoolean("in_eea", inEea).apply();
    }
}
