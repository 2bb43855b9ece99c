package sdk.core.common.stats;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.common.UserApp;

import java.util.HashMap;

/**
 * The parameters every analytics event carries.
 */
public class EventParams {
    private static final EventParams INSTANCE = new EventParams();

    public static EventParams getInstance() {
        return INSTANCE;
    }

    /** A fresh map of app version (versionName), channel and package name. */
    public HashMap<String, Object> getCommonParams() {
        UserApp app = UserApp.curApp();
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_version", versionName(app));
        params.put("channel", app.getAppChannel());
        params.put("package", app.getPackageName());
        return params;
    }

    private static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
