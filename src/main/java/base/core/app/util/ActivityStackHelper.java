package base.core.app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import base.core.app.ActivityStateListener;

/**
 * Fed by the Application's activity lifecycle callbacks: keeps the live activities (newest
 * first: index 0 is the one created last), tells listeners when the app goes to the foreground
 * or background, and sets interstitialOnStop when the last started activity stopped.
 */
public class ActivityStackHelper implements Application.ActivityLifecycleCallbacks {
    private static ActivityStackHelper instance;

    public List<Activity> activities = new ArrayList<>();
    public Set<ActivityStateListener> listeners = new HashSet<>();
    public boolean interstitialOnStop;
    private int startedCount;

    /** The one helper; the context is not kept. */
    public static synchronized ActivityStackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityStackHelper();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(0, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        interstitialOnStop = false;
        if (++startedCount == 1) {
            notifyListeners(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount == 0) {
            return;
        }
        if (--startedCount == 0) {
            interstitialOnStop = true;
            notifyListeners(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    private void notifyListeners(boolean foreground) {
        if (listeners == null) {
            return;
        }
        for (ActivityStateListener l : new ArrayList<>(listeners)) {
            if (l == null) {
                continue;
            }
            if (foreground) {
                l.onForeground();
            } else {
                l.onBackground();
            }
        }
    }
}
