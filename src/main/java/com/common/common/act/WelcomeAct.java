/*
 * Runs the welcome screen that comes before the app and drives a welcome helper through the
 * activity lifecycle. The helper is one of two kinds, chosen by a feature switch. The first time
 * the window gains focus, initAppTask is posted once: it marks the state ready and starts the
 * helper. If the activity is destroyed before the helper finishes, the helper state and initState
 * are kept in static AdsAnalytics fields. The next instance's onCreate copies them back and clears
 * that slot.
 */
package com.common.common.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.renralin.core.AdsAnalytics;
import com.common.common.act.v2.BaseAdaptAct;
import com.common.route.privacy.PrivacyProvider;

import java.lang.ref.WeakReference;

import base.core.app.DeviceHelper;
import lib.common.core.LaunchChecker;
import base.core.app.intent.IntentExtrasParser;
import lib.common.core.utils.FeatureSwitch;
import base.core.app.util.LaunchIntentDispatcher;
import lib.common.core.welcome.DefaultWelcomeHelper;
import lib.common.core.welcome.NewWelcomeHelper;
import lib.common.core.welcome.WelcomeCallback;
import lib.common.core.welcome.WelcomeHelper;
import lib.common.core.welcome.act.ActManager;
import lib.common.core.welcome.act.api.WelcomeActInterface;
import lib.route.ServiceLocator;

/**
 * 过度界面
 */
public class WelcomeAct extends BaseAdaptAct implements WelcomeActInterface {

    //入口的状态值
    public static final int WELCOME_ACT_INIT_NORMAL_STATE = 0;

    // 初始化失败
    public static final int WELCOME_ACT_INIT_FAIL_STATE = -1;

    // 初始化完成
    public static final int WELCOME_ACT_INIT_READY_STATE = 1;

    /**
     * Holds one of the three state constants above. It is set by initAppTask, by setBIsInitReady,
     * or from AdsAnalytics.savedInitState when state is restored.
     */
    public int initState = WELCOME_ACT_INIT_NORMAL_STATE;

    public WelcomeHelper helper;

    /**
     * Makes onWindowFocusChanged post initAppTask at most once per instance, even though the
     * window can gain focus many times.
     */
    public boolean postedDelay;

    /**
     * The switch is read once, when the instance is built. A recreated activity still gets the
     * saved state fields, whichever helper kind it builds.
     */
    public WelcomeAct() {
        if (FeatureSwitch.isNewWelcomeEnabled()) {
            helper = new NewWelcomeHelper();
        } else {
            helper = new DefaultWelcomeHelper();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed so the user cannot leave the welcome screen this way; every other key
        // goes through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finishAct() {
        finish();
    }

    public WelcomeHelper getWelcomeActHelper() {
        return helper;
    }

    public void initAppTask() {
        initState = WELCOME_ACT_INIT_READY_STATE;
        helper.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so code reached during creation can already find this
        // instance through ActManager. The WeakReference does not by itself keep a destroyed
        // activity reachable.
        ActManager.getInstance().welcomeActRef = new WeakReference<>(this);
        LaunchChecker.getInstance().check();
        DeviceHelper.hideVirtualNavigation(getAct());
        super.onCreate(savedInstanceState);
        // A saved helper exists only if an earlier instance was destroyed before finishing. Its
        // five state fields are copied in before restore() runs, and initState takes the value
        // stored in AdsAnalytics.savedInitState.
        if (AdsAnalytics.savedWelcomeHelper != null) {
            initState = AdsAnalytics.savedInitState;
            // restore the helper state saved when the previous instance was destroyed
            WelcomeHelper saved = AdsAnalytics.savedWelcomeHelper;
            helper.callbackInterface = saved.callbackInterface;
            helper.splashState = saved.splashState;
            helper.adsState = saved.adsState;
            helper.timerState = saved.timerState;
            helper.jumpState = saved.jumpState;
            helper.restore();
            AdsAnalytics.savedWelcomeHelper = null;
        }
        // The anonymous callback overrides nothing. onDestroy sets the field back to null.
        helper.callback = new WelcomeCallback() {
        };
        // Both calls read the launching intent. getExtras returns null when the intent carries no
        // extras, and that value is passed on as it is.
        IntentExtrasParser.handleExtras(getIntent().getExtras());
        LaunchIntentDispatcher.getInstance().handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        WelcomeHelper current = helper;
        // State is saved only while the helper is unfinished and has a callbackInterface.
        // Otherwise this method leaves AdsAnalytics.savedWelcomeHelper as it was.
        if (!current.finished && current.callbackInterface != null) {
            // keep the helper state so a recreated instance can continue
            WelcomeHelper saved = new WelcomeHelper();
            // The new holder is published first and filled in afterwards. It carries the same five
            // fields that onCreate copies back.
            AdsAnalytics.savedWelcomeHelper = saved;
            saved.callbackInterface = current.callbackInterface;
            saved.splashState = current.splashState;
            saved.adsState = current.adsState;
            saved.timerState = current.timerState;
            saved.jumpState = current.jumpState;
            AdsAnalytics.savedInitState = initState;
        }
        // Release and clearing the callback run whether or not state was saved. Once the callback
        // is cleared, the helper no longer references this activity through the anonymous inner
        // class.
        current.release();
        current.callback = null;
        super.onDestroy();

        // The locator may not have a privacy service, hence the null check. It is told of
        // destruction after the activity's own teardown.
        PrivacyProvider provider = ServiceLocator.getInstance().getService(PrivacyProvider.class);
        if(provider!=null){
            provider.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // Pausing only sets a flag. The matching onResume calls helper.resume before
        // super.onResume.
        helper.isPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        helper.resume();
        super.onResume();
        // Navigation is hidden on every resume, as well as in onCreate and on each focus gain.
        DeviceHelper.hideVirtualNavigation(getAct());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DeviceHelper.hideVirtualNavigation(getAct());
            if (!postedDelay) {
                postedDelay = true;
                // A zero-delay post on the current thread's looper runs initAppTask after this
                // focus callback has returned, not inside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAppTask();
                    }
                }, 0L);
            }
        }
    }

    /**
     * Unlike initAppTask, which always uses READY, this stores any value the caller gives; both
     * then start the helper.
     */
    public void setBIsInitReady(int bIsInitReady) {
        initState = bIsInitReady;
        helper.init();
    }

    public void initFail() {
    }

    public void initSuccess() {
    }

    @Override
    @SuppressLint("NewApi")
    public void onSplashReady() {
    }
}
