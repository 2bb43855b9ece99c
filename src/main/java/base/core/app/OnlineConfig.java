package base.core.app;

import base.core.app.util.ReflectUtil;

/**
 * Typed reads of the online params (SharedPreferences "online_config", string values). No config
 * server exists in this build, so only what a caller stored there is read.
 */
public class OnlineConfig {

    public static boolean getBoolean(String key, boolean def) {
        String v = DeviceHelper.getOnlineConfigParams(key);
        if (v == null) {
            return def;
        }
        v = v.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
            return false;
        }
        return def;
    }

    public static int getInt(String key, int def) {
        return ReflectUtil.toIntOr(DeviceHelper.getOnlineConfigParams(key), def);
    }
}
