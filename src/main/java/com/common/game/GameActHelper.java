package com.common.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.core.app.DeviceHelper;
import base.core.app.OnlineConfig;
import base.core.app.StartupGuard;
import base.core.app.event.EventReporter;
import base.core.app.permission.PermissionSession;
import base.core.app.util.AppPrefs;
import base.core.app.util.PermissionGrantCallback;
import base.core.app.util.PermissionTracker;

/** Start-up work of the game screen: permissions, version bookkeeping, review and ad switches. */
public final class GameActHelper {

    private static final String TAG = "GameActHelper";
    /** Request code of the start-up permission request; MainGameAct handles its result. */
    public static final int PERMISSION_REQUEST_CODE = 2333;
    static final String KEY_FIRST_INSTALL_VERSION = "first_install_version";
    static final String KEY_LAST_RUN_VERSION = "last_run_version";

    /** Told when the start-up permission request was not fully granted (result 0). */
    public interface PermissionResultListener {
        void onPermissionResult(int result);
    }

    private GameActHelper() {
    }

    /** Asks for the runtime permissions the manifest declares and the player has not granted yet. */
    public static void initGame(Activity act) {
        List<String> missing = new ArrayList<>();
        for (String permission : requestedPermissions(act)) {
            if (isRuntimePermission(permission)
                    && ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        PermissionResultListener resultListener = result -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("result", result);
            EventReporter.report("app_permission_result", params, 1);
            PermissionTracker.getInstance().session = null;
        };
        PermissionTracker.getInstance().session =
                new PermissionSession(act, new PermissionGrantCallback(resultListener));
        ActivityCompat.requestPermissions(act, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    /** Media reads need READ_MEDIA_IMAGES from API 33 on, the storage permission before. */
    private static boolean isRuntimePermission(String permission) {
        boolean mediaApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        return Manifest.permission.CAMERA.equals(permission)
                || (mediaApi && Manifest.permission.READ_MEDIA_IMAGES.equals(permission))
                || (!mediaApi && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission));
    }

    private static String[] requestedPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "own package not found", e);
        }
        return new String[0];
    }

    /** Keeps the version of the first run; later runs leave it alone. */
    public static void checkAndSaveFirstInstallVersion(Activity act) {
        AppPrefs prefs = AppPrefs.getInstance();
        if (TextUtils.isEmpty(prefs.getString(KEY_FIRST_INSTALL_VERSION, null))) {
            prefs.putString(KEY_FIRST_INSTALL_VERSION, DeviceHelper.getVersionName(act));
        }
    }

    /** The version of the previous run ("" on the first run); stores this run's version for the next. */
    public static String getPreviousVersion() {
        AppPrefs prefs = AppPrefs.getInstance();
        String previous = prefs.getString(KEY_LAST_RUN_VERSION, "");
        prefs.putString(KEY_LAST_RUN_VERSION, DeviceHelper.getVersionName(StartupGuard.getAppContext()));
        return previous;
    }

    /** Online switch: keep the launch image up while the first interstitial is delayed. */
    public static boolean delayPlayInterstital() {
        return OnlineConfig.getBoolean("delayPlayInterstital", false);
    }

    /** Play's in-app review service is not in this build: the store page is opened instead. */
    public static void inAppReviewStatic() {
        Activity activity = StartupGuard.getInstance().activity;
        if (activity != null) {
            DeviceHelper.showComment(activity);
        } else {
            Log.w(TAG, "no game activity for the review");
        }
    }
}
