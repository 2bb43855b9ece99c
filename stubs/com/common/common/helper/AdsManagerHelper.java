// Stand-in for the ad SDK's manager (com.common.common.helper.AdsManagerHelper): this build has no
// ad network, so no ad is ever loaded or shown; it logs what it is asked and keeps the little state
// its callers read.
package com.common.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.common.common.UserApp;
import com.common.common.act.WelcomeAct;

import base.core.app.act.manager.finish.ActFinisher;
import lib.common.core.welcome.act.ActManager;

public class AdsManagerHelper {
    private static final String TAG = "AdsManagerHelper";
    private static final AdsManagerHelper INSTANCE = new AdsManagerHelper();

    /** initAds ran and no teardown followed. */
    private boolean adsInitialised;

    public static AdsManagerHelper getInstance() {
        return INSTANCE;
    }

    public void initAds(Activity act) {
        adsInitialised = true;
        Log.d(TAG, "initAds " + name(act) + " (no ad network)");
    }

    /**
     * No splash ad, so the splash step is ready at once: the welcome screen's onSplashReady runs
     * first, and its own welcome flow starts only when that call neither finished nor sent it on.
     */
    public void willInitSplash(Activity act) {
        Log.d(TAG, "willInitSplash " + name(act) + ": no splash ad");
        if (act instanceof WelcomeAct) {
            ((WelcomeAct) act).onSplashReady();
            if (!act.isFinishing()) {
                ((WelcomeAct) act).getWelcomeActHelper().init();
            }
        }
    }

    public void onDestroySplash(Activity act) {
        Log.d(TAG, "onDestroySplash " + name(act));
    }

    public void StarActPause() {
        Log.d(TAG, "StarActPause");
    }

    public void StarActResume() {
        Log.d(TAG, "StarActResume");
    }

    public void startRquestAds(Activity act) {
        Log.d(TAG, "startRquestAds " + name(act) + ": nothing to request");
    }

    /** True while no interstitial may play: ads not set up (or torn down), or interstitials barred. */
    public boolean isNoPlayInterstitial() {
        return !adsInitialised || !UserApp.isAllowShowInter();
    }

    public void willShowInterstitial() {
        Log.d(TAG, "willShowInterstitial: no interstitial to show");
    }

    /** No exit ad to show: leaves the game at once. */
    public void exitInterstitial() {
        Log.d(TAG, "exitInterstitial: no ad, leaving the game");
        ActFinisher finisher = ActManager.getInstance().finisher;
        if (finisher != null) {
            finisher.finishAct();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + "/" + resultCode);
    }

    public void onConfigurationChanged(Activity act, Configuration config) {
        Log.d(TAG, "onConfigurationChanged " + name(act) + " orientation " + config.orientation);
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory " + level);
    }

    public void onGameActDestroy() {
        Log.d(TAG, "onGameActDestroy");
    }

    public void onDestory() {
        adsInitialised = false;
        Log.d(TAG, "onDestory");
    }

    private static String name(Activity act) {
        return act == null ? "null" : act.getClass().getSimpleName();
    }
}
