// Stand-in for the in-game announcement SDK (an AnnouncementProvider): there is no announcement
// server; it logs and keeps that it was initialised.
package com.common.route.stub;

import android.content.Context;
import android.util.Log;

import com.common.route.announcement.AnnouncementProvider;

public class AnnouncementProviderStub implements AnnouncementProvider {
    public boolean initialised;

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        initialised = true;
        Log.d("AnnouncementStub", "initInGameFirstSceneLoadEnd: no announcements");
    }
}
