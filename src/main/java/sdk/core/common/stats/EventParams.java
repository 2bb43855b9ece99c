package sdk.core.common.stats;

import com.common.common.UserApp;

import java.util.HashMap;

import base.core.app.DeviceHelper;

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
        params.put("app_version", DeviceHelper.getVersionName(app));
        params.put("channel", app.getAppChannel());
        params.put("package", app.getPackageName());
        return params;
    }
}
