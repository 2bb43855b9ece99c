/*
 * Game welcome screen: on top of the base flow it sets up payment and ads, records launch timing,
 * and opens MainGameAct when the flow succeeds. Its initAppTask replaces the base one without
 * calling super, so initState is left unchanged and the helper's init is not started from there.
 * onSplashReady deals with launches where this activity is not the task root. It opens the game,
 * finishes, or does nothing, depending on the activity stack and the intent scheme.
 */
package com.common.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.common.ad.PayManagerTemplate;
import com.common.common.UserApp;
import com.common.common.act.WelcomeAct;
import com.common.common.helper.AdsManagerHelper;

import java.util.HashMap;
import java.util.List;

import base.core.app.DeviceHelper;
import base.core.app.startup.StartupFlags;
import base.core.app.util.ActivityStackHelper;
import base.core.app.util.AutoTestFlags;
import base.core.app.util.PerfTracker;
import lib.common.core.welcome.act.ActManager;

public class WelcomeGameAct extends WelcomeAct {
    /**
     * Ensures the auto-test display time is logged only on the first resume of this instance.
     */
    public boolean autoTestDisplayed = false;

    @Override
    public void finish() {
        // Splash ads are torn down on every finish path, including the one through initSuccess.
        AdsManagerHelper.getInstance().onDestroySplash(getAct());
        super.finish();
    }

    @Override
    public void initAppTask() {
        // Payment runs first, then ads are initialised before the splash is prepared. This is
        // reached once, from the post in the base class's first focus gain.
        PayManagerTemplate.getInstance().initInStartAct(getAct());
        AdsManagerHelper.getInstance().initAds(getAct());
        AdsManagerHelper.getInstance().willInitSplash(getAct());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The marks are taken before super.onCreate so they include the base setup. The auto-test
        // mark is the start point that onResume reads back.
        StartupFlags.markStage("dbt_startAct");
        PerfTracker.getInstance().markTime("start_act", System.currentTimeMillis());
        if (AutoTestFlags.enabled) {
            PerfTracker.getInstance().markTime("AUTOTEST_WELCOME_DISPLAY", System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base class has already parsed and dispatched the
        // intent.
        PayManagerTemplate.getInstance().launcherOnCreate(getIntent());
        DeviceHelper.setDisplayCutoutMode(getAct(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        AdsManagerHelper.getInstance().StarActPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (AutoTestFlags.enabled && !autoTestDisplayed) {
            autoTestDisplayed = true;
            // Reads the duration for the mark set in onCreate and logs it with the app package
            // name in a .StartAct line.
            long elapsed = PerfTracker.getInstance().getDuration("AUTOTEST_WELCOME_DISPLAY");
            AutoTestFlags.log("AUTOTEST_WELCOME_DISPLAY", String.format("%s/.StartAct: +%sms", UserApp.getAppPkgName(UserApp.curApp()), elapsed), 0);
        }
        AdsManagerHelper.getInstance().StarActResume();
        super.onResume();
    }

    /**
     * The welcome flow is done: the game screen takes over.
     */
    @Override
    public void initSuccess() {
        // The finish call runs the override above, so the splash is destroyed right after
        // MainGameAct is requested.
        startActivity(new Intent(this, MainGameAct.class));
        finish();
    }

    @Override
    public void onSplashReady() {
        boolean found = false;
        // If this activity is the task root, the method does nothing.
        if (!isTaskRoot()) {
            List<Activity> activities = ActivityStackHelper.getInstance(UserApp.curApp()).activities;
            // If the tracked stack has at most one activity, the screen is left as it is.
            if (activities.size() <= 1) return;
            // The loop only checks whether the registered welcome activity appears anywhere in the
            // tracked stack. If it does not, the method returns.
            for (Activity activity : activities) {
                if (activity != null && (ActManager.getInstance().welcomeActRef.get() != null) && activity == ActManager.getInstance().welcomeActRef.get().getAct()) {
                    found = true;
                }
            }
            if (!found) return;
            Intent intent = getIntent();
            // An intent with the comopen scheme goes straight to initSuccess and logs
            // start_act_scheme. A missing intent or any other scheme is judged by the second
            // tracked activity.
            if (intent == null || !"comopen".equals(intent.getScheme())) {
                Activity secondActivity = activities.get(1);
                if (secondActivity != null) {
                    String name = secondActivity.getClass().getName();
                    // If the second entry is the registered welcome activity, the game opens;
                    // otherwise this screen just finishes. Either way, that entry's class name is
                    // logged.
                    if ((ActManager.getInstance().welcomeActRef.get() != null) && secondActivity == ActManager.getInstance().welcomeActRef.get().getAct()) {
                        initSuccess();
                    } else {
                        finish();
                    }
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("last_act_name", name);
                    DeviceHelper.onNewEvent("start_act_exception", hashMap);
                    return;
                }
                // If the second entry is null, the method returns without finishing or logging.
                return;
            }
            initSuccess();
            DeviceHelper.onNewEvent("start_act_scheme");
        }
    }
}
