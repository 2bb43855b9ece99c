package base.core.app.act.manager.finish;

import android.app.Activity;

/** The screen that can close the game. */
public interface ActFinisher {
    void finishAct();

    Activity getAct();
}
