/*
 * Application subclass whose onCreate stores itself as the process-wide instance, hands its
 * context to StartupGuard, records the launch time, starts tracking activities and fills the
 * ServiceLocator with one provider per route interface. Static accessors and the manifest
 * meta-data readers serve other code through that stored instance. doAppExit depends on the
 * activity tracking set up in onCreate to finish the open screens before the process ends.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.common.route.account.AccountLoginProvider;
import com.common.route.age.AgeDialogProvider;
import com.common.route.age.AgeProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.bluetooth.BlueToothProvider;
import com.common.route.certification.CertificationProvider;
import com.common.route.google.GoogleGameServiceProvider;
import com.common.route.privacy.GDPRProvider;
import com.common.route.share.ShareProvider;
import com.common.route.stub.AccountLoginProviderStub;
import com.common.route.stub.AnnouncementProviderStub;
import com.common.route.stub.BlueToothProviderStub;
import com.common.route.stub.CertificationProviderStub;
import com.common.route.stub.GoogleGameServiceProviderStub;
import com.common.route.stub.ShareProviderStub;
import com.google.ads.consent.component.GDPRProviderImpl;

import java.util.ArrayList;

import base.core.app.DeviceHelper;
import base.core.app.StartupGuard;
import base.core.app.util.ActivityStackHelper;
import base.core.app.util.PerfTracker;
import lib.route.ServiceLocator;

/**
 * The application: keeps the app context, tracks the activities and registers the providers.
 */
public class UserApp extends Application {

    /**
     * Set in onCreate; until then curApp returns null.
     */
    private static UserApp app;

    /**
     * Starts true and changes only through setAllowShowInter; in this class only isAllowShowInter
     * reads it.
     */
    private static boolean allowShowInter = true;

    public static UserApp curApp() {
        return app;
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getAppType() {
        return app.getMetaData("app_type");
    }

    public String getAppChannel() {
        return getMetaData("app_channel");
    }

    /**
     * Returns "" when the manifest has no such meta-data.
     */
    private String getMetaData(String key) {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing key falls back to the "" default of getString; a null bundle means the
            // manifest declares no meta-data.
            return metaData == null ? "" : metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public static boolean isAllowShowInter() {
        return allowShowInter;
    }

    public void onAppStart() {
        DeviceHelper.onNewEvent("app_start");
    }

    public void onAppResume() {
        DeviceHelper.onNewEvent("app_resume");
    }

    /**
     * Finishes every tracked activity and ends the process.
     */
    public void doAppExit() {
        // Loops over a copy so that changes to the tracked list while activities finish cannot
        // break the iteration.
        for (Activity activity : new ArrayList<>(ActivityStackHelper.getInstance(this).activities)) {
            activity.finish();
        }
        // finish() only asks each activity to close; the process is killed right away without
        // waiting for them.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        StartupGuard.setAppContext(this);
        PerfTracker.getInstance().markTime("app_launch", System.currentTimeMillis());
        // Without this callback the tracked list stays empty and doAppExit would finish nothing.
        registerActivityLifecycleCallbacks(ActivityStackHelper.getInstance(this));

        ServiceLocator locator = ServiceLocator.getInstance();
        GDPRProviderImpl gdprProvider = new GDPRProviderImpl();
        // The GDPR provider is initialised before it is registered, so callers never get one that
        // missed init.
        gdprProvider.init(this);
        locator.register(GDPRProvider.class, gdprProvider);
        locator.register(AgeProvider.class, new AgeDialogProvider());
        // Registering each interface keeps getService from returning null for it; a later register
        // for the same interface would replace this entry.
        locator.register(AccountLoginProvider.class, new AccountLoginProviderStub());
        locator.register(GoogleGameServiceProvider.class, new GoogleGameServiceProviderStub());
        locator.register(ShareProvider.class, new ShareProviderStub());
        locator.register(BlueToothProvider.class, new BlueToothProviderStub());
        locator.register(CertificationProvider.class, new CertificationProviderStub());
        locator.register(AnnouncementProvider.class, new AnnouncementProviderStub());
    }
}
