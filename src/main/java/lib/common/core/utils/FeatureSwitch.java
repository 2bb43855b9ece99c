package lib.common.core.utils;

import base.core.app.OnlineConfig;

/**
 * Feature switches read from the online params.
 */
public class FeatureSwitch {

    public static final String KEY_NEW_WELCOME = "new_welcome";

    /** True when the online param "new_welcome" turns on {@code NewWelcomeHelper}; off by default. */
    public static boolean isNewWelcomeEnabled() {
        return OnlineConfig.getBoolean(KEY_NEW_WELCOME, false);
    }
}
