package com.common.route.announcement;

import android.content.Context;

/**
 * In-game announcement service, found through the service locator.
 */
public interface AnnouncementProvider {

    /** Called once the game's first scene has loaded. */
    void initInGameFirstSceneLoadEnd(Context context);
}
