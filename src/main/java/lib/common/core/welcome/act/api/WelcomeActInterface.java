package lib.common.core.welcome.act.api;

import android.app.Activity;

/** What the welcome flow needs from the welcome screen. */
public interface WelcomeActInterface {
    Activity getAct();

    void finishAct();

    void onSplashReady();

    void initSuccess();
}
