package com.google.ads.consent;

import android.content.Context;

/** Launcher-dialog flag and the region / consent questions the GDPR provider asks. */
public class GDPRHelper {
    private static final String PREFS = "gdpr_helper";
    private static final String KEY_LAUNCHER_SHOWN = "launcher_dialog_shown";
    private static final GDPRHelper INSTANCE = new GDPRHelper();

    public static GDPRHelper getInstance() {
        return INSTANCE;
    }

    /** True while the launcher consent dialog has not been completed yet. */
    public boolean needRequestGDPRInfo(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_LAUNCHER_SHOWN, false);
    }

    public void saveLauncherActShowFlag(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_LAUNCHER_SHOWN, true).apply();
    }

    /** The consent request's stored answer; without a context (or before any request) the region is unknown. */
    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        return context == null || ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    /** The ad SDK may be started with personal data: the user allowed personalised ads. */
    public boolean needInitSDK(Context context) {
        return isAllowShowPersonalAds(context);
    }

    /** Outside the EEA always; inside it or when the region is unknown, only when the user allowed them. */
    public boolean isAllowShowPersonalAds(Context context) {
        if (!isRequestLocationInEeaOrUnknown(context)) {
            return true;
        }
        int code = GDPRStateSingleton.getInstance().getGDPRStateCode(context);
        return code == 12 || code == 2;
    }
}
