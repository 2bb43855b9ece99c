package lib.common.core.welcome.act;

import java.lang.ref.WeakReference;

import base.core.app.act.manager.finish.ActFinisher;
import lib.common.core.welcome.act.api.WelcomeActInterface;

/** Holds the current welcome screen (weakly) and the game screen that can close the game. */
public class ActManager {
    private static final ActManager INSTANCE = new ActManager();

    public WeakReference<WelcomeActInterface> welcomeActRef;
    public ActFinisher finisher;

    public static ActManager getInstance() {
        return INSTANCE;
    }
}
