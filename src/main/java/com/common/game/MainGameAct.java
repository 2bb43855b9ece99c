/*
 * Runs the game's main activity. onCreate records startup timing, forwards the launch intent, and
 * then initFeature sets up cutout handling, keyboard tracking, optional service providers and
 * foreground/background tracking. Lifecycle, key, touch, activity-result and permission callbacks
 * go to the ads and pay singletons and to providers found through ServiceLocator; each provider is
 * skipped when the lookup returns null. Image picking and permission checks share the pickBack,
 * permissionBack, isNeedCrop and aspect fields: a request method sets them before the system
 * answer reaches onActivityResult or onRequestPermissionsResult. The activity also shows and fades
 * out a welcome image, and shows an exit dialog and a review prompt.
 */
package com.common.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.renralin.core.AdsAnalytics;
import com.common.ad.PayManagerTemplate;
import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.helper.PayManagerHelper;
import com.common.route.account.AccountLoginProvider;
import com.common.route.bluetooth.BlueToothProvider;
import com.common.route.google.GoogleGameServiceProvider;
import com.common.route.permission.PermissionRequestProvider;
import com.common.route.share.ShareProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import base.core.helper.KeyboardHelper;
import base.core.helper.ReviewStats;
import base.core.helper.lifecycle.ActivityTracker;
import base.core.app.intent.IntentExtrasParser;
import base.core.app.ActivityStateListener;
import base.core.app.DeviceHelper;
import base.core.app.OnlineConfig;
import base.core.app.act.manager.finish.ActFinisher;
import lib.common.core.welcome.act.ActManager;
import base.core.app.StartupGuard;
import base.core.app.startup.StartupFlags;
import base.core.app.permission.PermissionSession;
import base.core.app.event.EventReporter;
import base.core.app.callback.AlbumSettingsListener;
import base.core.app.callback.CameraSettingsListener;
import base.core.app.callback.PermissionCallback;
import base.core.app.callback.PickCallback;
import base.core.app.dialog.CancelListener;
import base.core.app.dialog.PolicyDialog;
import base.core.app.util.ActivityStackHelper;
import base.core.app.util.AppPrefs;
import base.core.app.util.AutoTestFlags;
import base.core.app.util.DensityUtil;
import base.core.app.util.LaunchFlags;
import base.core.app.util.LaunchIntentDispatcher;
import base.core.app.util.NotchCallback;
import base.core.app.util.NotchInfo;
import base.core.app.util.NotchPostRunnable;
import base.core.app.util.PerfTracker;
import base.core.app.util.PermissionDialogHelper;
import base.core.app.util.PermissionGrantCallback;
import base.core.app.util.PermissionTracker;
import base.core.app.util.ReflectUtil;
import base.core.app.util.SystemPropsReflector;
import base.core.app.util.TestDeviceCallback;
import lib.route.ServiceLocator;
import base.text.builder.log.LogUtil;

/**
 * Implements ActFinisher through finishAct and getAct. initFeature registers this instance as
 * ActManager's finisher, so code holding that reference can close the activity.
 */
public class MainGameAct extends AppCompatActivity implements ActFinisher {

    private static final String TAG = "COM-MainGameAct";

    /**
     * Static, so it is shared by every instance. It is read only in onKeyDown: while true, every
     * key except volume up and down is consumed there and never reaches the default onKeyDown.
     */
    public static boolean isGameManageBackKey = true;

    /**
     * The body is empty, so calling this on this class has no effect. The same holds for stopGame,
     * setMultipleTouchEnabled and delayInitThirtySDK.
     */
    public void startGame() {

    }

    /**
     * Set once in initFeature from the online config key "isBluetoothGames", which defaults to
     * false. onActivityResult and onDestroy reach the Bluetooth provider only while this is true.
     */
    private boolean isBluetoothGames = false;

    /**
     * Called from onCreate before initFeature, so the launch intent and its extras are handled
     * before any feature setup runs.
     */
    private void getFirebaseData() {
        LaunchIntentDispatcher.getInstance().handleIntent(getIntent());
        IntentExtrasParser.handleExtras(getIntent().getExtras());
    }

    /**
     * Must run after super.onCreate, because it uses the window, resources and content view. It
     * publishes this activity to ActManager and StartupGuard, detects a display cutout, applies
     * window flags and wires up optional providers.
     */
    private void initFeature() {
        int version = Build.VERSION.SDK_INT;
        ActManager.getInstance().finisher = this;
        UserApp.curApp().onAppStart();
        StartupGuard.initialized = true;
        StartupGuard.getInstance().activity = getAct();
        // The engine-specific game init runs only when the app type equals the UNITY3D_GAME_APP
        // constant. The first-install version check that follows runs for every app type.
        if (AppType.UNITY3D_GAME_APP.equals(UserApp.getAppType())) {
            GameActHelper.initGame(getAct());
        }
        GameActHelper.checkAndSaveFirstInstallVersion(getAct());
        DeviceHelper.setDisplayCutoutMode(getAct(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        // The configuration is captured once here. The callback below compares the orientation
        // from the time initFeature ran, not from the time the callback fires.
        final Configuration config = getResources().getConfiguration();
        NotchCallback callback = new NotchCallback() {
            @Override
            public void onNotchHeight(int notchHeight) {
                // Leaves full screen only when a notch is known and the activity was portrait. For
                // example, a device with a notch held in landscape stays full screen.
                if (NotchInfo.getInstance(getAct()).hasNotch && (config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
                    DeviceHelper.quitFullScreen(getAct());
                }
            }
        };
        // The NotchInfo is obtained from the application context. A cached height above zero means
        // an earlier detection succeeded, so the callback runs at once and every probe is skipped.
        NotchInfo notchInfo = NotchInfo.getInstance(UserApp.curApp());
        if (notchInfo.notchHeight > 0) {
            callback.onNotchHeight(notchInfo.notchHeight);
        } else if (version >= Build.VERSION_CODES.P) {
            View view = getWindow().getDecorView();
            view.post(new NotchPostRunnable(notchInfo, view, this, callback));
        } else if (version >= Build.VERSION_CODES.O) {
            boolean hasNotch = false;
            try {
                ClassLoader loader = getClassLoader();
                Class HwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                Object obj = hasNotchInScreen.invoke(HwNotchSizeUtil);
                // A null or non-boolean result falls back to false.
                hasNotch = ReflectUtil.toBooleanOr(obj, false);
            } catch (Exception e) {
            }
            if (hasNotch) {
                // A second reflective call fetches the size array, and index 1 is taken as the
                // height. If this call fails, hasNotch is still set to true and the height keeps
                // its previous value.
                try {
                    ClassLoader loader = getClassLoader();
                    Class HwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method getNotchSize = HwNotchSizeUtil.getMethod("getNotchSize");
                    Object obj = getNotchSize.invoke(HwNotchSizeUtil);
                    int[] notchSizes = (int[]) obj;
                    notchInfo.notchHeight = notchSizes[1];
                } catch (Exception e) {

                }
                notchInfo.hasNotch = true;
            } else {
                // This probe is a system feature check. The size array is fixed, and only its
                // element 1 is stored as the height.
                boolean isOppoNotch = getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                if (isOppoNotch) {
                    int[] notchSizes = new int[]{324, 80, 0, 0};
                    notchInfo.hasNotch = true;
                    notchInfo.notchHeight = notchSizes[1];
                } else {
                    boolean isVivoNotch = false;
                    try {
                        ClassLoader loader = getClassLoader();
                        Class FtFeature = loader.loadClass("android.util.FtFeature");
                        Method isFeatureSupport = FtFeature.getMethod("isFeatureSupport", int.class);
                        // The result is read through its string form, so Boolean.parseBoolean
                        // gives true only for the text "true" in any case. Anything else,
                        // including null, counts as false.
                        Object obj = isFeatureSupport.invoke(FtFeature, 0x00000020);
                        isVivoNotch = Boolean.parseBoolean(ReflectUtil.toStringSafe(obj));
                    } catch (Exception e) {
                        isVivoNotch = false;
                    }
                    if (isVivoNotch) {
                        // The height is a fixed dp value converted to pixels for this screen's
                        // density. The computed width is put in the array, but only element 1 is
                        // stored.
                        int heightPx = DensityUtil.dpToPx(this, 27.0F);
                        int widthPx = DensityUtil.getCutoutWidth(this);
                        int[] notchSizes = new int[]{widthPx, heightPx, 0, 0};
                        notchInfo.hasNotch = true;
                        notchInfo.notchHeight = notchSizes[1];
                    } else {
                        int xiaomiResult = 0;
                        String propXiaomi = "ro.miui.notch";
                        try {
                            // The reflected SystemProperties class and its getInt method are
                            // cached in static fields and looked up only while the class field is
                            // null. If the lookup fails, getIntMethod stays null, the invoke below
                            // throws and is caught, and the result stays 0.
                            if (SystemPropsReflector.propsClass == null) {
                                SystemPropsReflector.propsClass = Class.forName("android.os.SystemProperties");
                                SystemPropsReflector.propsClass.getDeclaredMethod("get", String.class);
                                SystemPropsReflector.getIntMethod = SystemPropsReflector.propsClass.getDeclaredMethod("getInt", String.class, int.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Reads the system property with a default of 0. Only the exact value
                            // 1 is treated as a notch.
                            Object result = SystemPropsReflector.getIntMethod.invoke(SystemPropsReflector.propsClass, propXiaomi, 0);
                            xiaomiResult = ((Integer) result).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean isXiaomiNotch = xiaomiResult == 1;
                        if (isXiaomiNotch) {
                            int statusBarHeight = 0;
                            // The height becomes the platform's status_bar_height dimension, or 0
                            // if that resource id cannot be found.
                            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                            }
                            int[] notchSizes = new int[]{0, statusBarHeight, 0, 0};
                            notchInfo.hasNotch = true;
                            notchInfo.notchHeight = notchSizes[1];
                        }
                    }
                }
            }
            // Runs after every probe in the API 26–27 branch, even when none matched. In that case
            // a height of 0 is stored. The callback then runs synchronously, unlike on the API 28
            // path.
            AppPrefs.getInstance().putInt("app_notch_height", notchInfo.notchHeight);
            AppPrefs.getInstance().putString("app_notch_info", "0:0:0:0");
            callback.onNotchHeight(notchInfo.notchHeight);
        } else {
            // Below API 26 nothing is probed. The cached height is passed on as it is, and the
            // callback's hasNotch check decides.
            callback.onNotchHeight(notchInfo.notchHeight);
        }

        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ShareProvider shareProvider = ServiceLocator.getInstance().getService(ShareProvider.class);
        if (shareProvider != null) {
            shareProvider.init();
        }
        DeviceHelper.hideVirtualNavigation(getAct());
        this.isBluetoothGames = OnlineConfig.getBoolean("isBluetoothGames", false);
        if (this.isBluetoothGames) {
            BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
            if (provider != null) {
                provider.init(getAct());
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The keyboard helper's global-layout listener is attached to the content view here.
        // onDestroy removes it through mKeyboardHelper.activity, so both refer to the same view
        // tree.
        this.mKeyboardHelper = new KeyboardHelper(getAct());
        getAct().findViewById(android.R.id.content).getViewTreeObserver()
                .addOnGlobalLayoutListener(mKeyboardHelper.layoutListener);
        mKeyboardHelper.setOnKeyboardStatusChangeListener(onKeyBoardStatusChangeListener);
        GoogleGameServiceProvider googleGameProvider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (googleGameProvider != null) {
            googleGameProvider.init(getAct());
        }
        // Each call adds a new anonymous listener object to the shared helper's set, creating the
        // set lazily. The set does not merge these objects, because they do not override equals.
        ActivityStackHelper helper = ActivityStackHelper.getInstance(getAct().getApplicationContext());
        ActivityStateListener listener = new ActivityStateListener() {
            @Override
            public final void onForeground() {
                ActivityTracker.getInstance().onResumed();
            }

            @Override
            public final void onBackground() {
                ActivityTracker.getInstance().onPaused();
            }
        };
        if (helper.listeners == null) {
            helper.listeners = new HashSet<>();
        }
        helper.listeners.add(listener);
        GameActHelper.getPreviousVersion();
        // Auto-test mode needs API 21 or 22 plus either AutoTestFlags.enabled or a debug build.
        // For example, a debug build on API 22 qualifies, while any build on API 23 does not. The
        // device is reported only if the DBT_TEST_DEVICE preference is not already true.
        boolean isDebug = IntentExtrasParser.isDebugBuild();
        boolean isAutoTestOS = (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
        boolean isAutoTest = (AutoTestFlags.enabled && isAutoTestOS)
                || (isAutoTestOS && isDebug);
        if (isAutoTest && !AppPrefs.getInstance().getBoolean("DBT_TEST_DEVICE", false)) {
            PayManagerHelper.getInstance().reportTestDevice(new TestDeviceCallback());
        }
    }

    /**
     * Called first in onCreate after super, so the "game_act" timestamp is taken as close to
     * activity creation as this class allows.
     */
    private void initTracker() {
        StartupFlags.markStage("dbt_gameAct");
        PerfTracker.getInstance().markTime("game_act", System.currentTimeMillis());
    }

    // widget and view
    private ImageView weclomeBgView;
    /**
     * Set by both permission-check methods and read in onRequestPermissionsResult for codes 9911
     * and 9912. A newer check replaces the stored callback, so only the most recent caller
     * receives an answer.
     */
    private PermissionCallback permissionBack;
    /**
     * Stored by requsetCameraAlbum and getImgPathFromActionPick, and called from onActivityResult.
     * It is not cleared after use.
     */
    private PickCallback pickBack;
    /**
     * isNeedCrop, aspectX and aspectY are read only when results for codes 9801 and 9802 arrive.
     * getImgPathFromActionPick resets them to false, 1 and 1.
     */
    private boolean isNeedCrop;
    private int aspectX;
    private int aspectY;
    // 键盘
    private KeyboardHelper mKeyboardHelper;

    /**
     * When true, dispatchKeyEvent swallows both the down and up events of the back key, before
     * onKeyDown or any view sees them.
     */
    private boolean forbiddenBackPress;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if(forbiddenBackPress) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to the pay template first. Its return value is ignored, so it
        // cannot stop normal dispatch.
        PayManagerTemplate.getInstance().dispatchTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys are checked before isGameManageBackKey. They always adjust the music
        // stream and show the system volume UI.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        // While the static flag is true, every other key returns true here, so the default
        // onKeyDown handling is skipped.
        if (isGameManageBackKey) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    // 添加引导页
    public void addWelcomeImageView(){
        // Tries to remove an existing image first. The field is then replaced with a new ImageView
        // in every case.
        if(weclomeBgView != null) {
            removeWeclomeBg();
        }
        final boolean isPortrait = DeviceHelper.isPortrait(getAct());
        weclomeBgView = new ImageView(getAct());
        // Returning true swallows every touch, so the game underneath gets no input while the
        // image is shown.
        weclomeBgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // A channel containing "google" or "foreign" uses the centred drawables. Orientation
        // chooses the variant: for example, portrait on such a channel gives
        // drawable_welcome_center, and landscape on any other channel gives drawable_welcome2.
        boolean isGooglePromotion = UserApp.curApp().getAppChannel().contains("google") || UserApp.curApp().getAppChannel().contains("foreign");
        if (isGooglePromotion) {
            weclomeBgView.setBackgroundResource(isPortrait ? R.drawable.drawable_welcome_center : R.drawable.drawable_welcome_center2);
        } else {
            weclomeBgView.setBackgroundResource(isPortrait ? R.drawable.drawable_welcome : R.drawable.drawable_welcome2);
        }
        // addContentView places the image above the existing content, filling the window.
        addContentView(weclomeBgView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // check permission
    public void checkAlbumPermission(PermissionCallback callback){
        permissionBack = callback;
        Activity activity = getAct();
        // On API 23 and above without storage permission, this requests READ_MEDIA_IMAGES on API
        // 33 or later and WRITE_EXTERNAL_STORAGE otherwise, with code 9912. The answer comes later
        // in onRequestPermissionsResult. In every other case the current state is reported to the
        // callback at once, and that state can be false.
        boolean allowAlbum = AdsAnalytics.checkStoragePermission(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !allowAlbum) {
            if(Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
                ActivityCompat.requestPermissions(getAct(), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 9912);
            }else {
                ActivityCompat.requestPermissions(getAct(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9912);
            }
        } else {
            PermissionCallback permissionCallback = permissionBack;
            if (permissionCallback != null) {
                permissionCallback.onResult(allowAlbum);
            }
        }
    }

    /**
     * Follows the same flow as checkAlbumPermission, but uses a different permission check and
     * request code 9911. The two checks share permissionBack, so they should not overlap.
     */
    public void checkCameraPermission(PermissionCallback callback){
        permissionBack = callback;
        Activity activity = getAct();
        boolean allowCamera = AdsAnalytics.hasReadStoragePermission(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !allowCamera) {
            if(Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
                ActivityCompat.requestPermissions(getAct(), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 9911);
            }else {
                ActivityCompat.requestPermissions(getAct(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9911);
            }
        } else {
            PermissionCallback permissionCallback = permissionBack;
            if (permissionCallback != null) {
                permissionCallback.onResult(allowCamera);
            }
        }
    }

    /*
     * 根据原生读取到的图片路径执行对应的回调函数
     */
    public void getImgPathFromActionPick(PickCallback callback) {
        // 选择图片不会用到裁剪, 此处先重置裁剪参数
        isNeedCrop = false;
        // Uses request code 9803. If no activity resolves the PICK intent, a non-null callback
        // gets an empty path immediately; with a null callback, nothing happens.
        aspectX = 1;
        aspectY = 1;
        pickBack = callback;
        Activity activity = getAct();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            activity.startActivityForResult(intent, 9803);
        } else if (callback != null) {
            callback.onPicked("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is given to the ads and pay helpers first, whatever the request code.
        AdsManagerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        PayManagerTemplate.getInstance().onActivityResult(requestCode, resultCode, data);
        if (isBluetoothGames) {
            BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
            if (provider != null) {
                provider.onActivityResult(requestCode, resultCode, data);
            }
        }
        final Activity activity = getAct();
        switch (requestCode) {
            case 9802:
            case 9801:
            case 9701:
            case 9803:
                // A result other than RESULT_OK reports an empty path when pickBack is set. The
                // break inside the if and the outer break both end the switch, so nothing else
                // runs for that code.
                if (Activity.RESULT_OK != resultCode) {
                    if (pickBack != null) {
                        pickBack.onPicked("");
                        break;
                    }
                } else {
                    switch (requestCode) {
                        case 9701:
                            // Code 9701 reads a fixed file name from the external cache directory,
                            // or from the internal cache when external storage is unavailable. It
                            // compresses the file without cropping again.
                            File parentDir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
                            File cropFile = new File(parentDir, "temp_img_after_crop.jpg");
                            // 这里不需要再次裁剪了 直接走压缩
                            AdsAnalytics.scaleImageAsync(activity, Uri.fromFile(cropFile), pickBack);
                            break;
                        case 9802:
                            // Code 9802 resolves the returned Uri to a file path. That path is
                            // either cropped with the stored aspect values or parsed as a Uri and
                            // scaled for pickBack.
                            if (isNeedCrop) {
                                AdsAnalytics.startCrop(activity, aspectX, aspectY, new File(AdsAnalytics.getRealPathFromUri(activity, data.getData())));
                            } else {
                                String realPathFromUri = AdsAnalytics.getRealPathFromUri(activity, data.getData());
                                Uri uri = Uri.parse(realPathFromUri);
                                AdsAnalytics.scaleImageAsync(activity, uri, pickBack);
                            }
                            break;
                        case 9801:
                            // Code 9801 reads a fixed temp_img.jpg from the same cache-directory
                            // choice as 9701, then crops it or scales it depending on isNeedCrop.
                            File externalCacheDir = activity.getExternalCacheDir();
                            File file = new File(externalCacheDir != null ? externalCacheDir : activity.getCacheDir(), "temp_img.jpg");
                            if (isNeedCrop) {
                                AdsAnalytics.startCrop(activity, aspectX, aspectY, file);
                            } else {
                                AdsAnalytics.scaleImageAsync(activity, Uri.fromFile(file), pickBack);
                            }
                            break;
                        case 9803:
                                // Code 9803 hands the resolved path to pickBack unscaled. Null
                                // result data gives an empty path.
                                String path = "";
                                if (data == null) {
                                    path = "";
                                } else {
                                    path = AdsAnalytics.getRealPathFromUri(activity, data.getData());
                                }
                                if (pickBack != null) {
                                    pickBack.onPicked(path);
                                }
                            break;
                    }
                }
                break;
        }
        // After the local handling, super and then the Google game-service and account-login
        // providers receive every result.
        super.onActivityResult(requestCode, resultCode, data);
        GoogleGameServiceProvider googleServiceProvider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (googleServiceProvider != null) {
            googleServiceProvider.onActivityResult(requestCode, resultCode, data);
        }
        AccountLoginProvider loginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns a new view on every call; nothing is cached.
     */
    public GLSurfaceView getGameGLSurfaceView() {
        return new GLSurfaceView(getAct());
    }

    /**
     * Home, long-home and recent-apps events share one rule: an interstitial is prepared unless
     * the ads helper reports that it must not play.
     */
    public void onHomeKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    public void onLongHomeKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    public void onRecentAppsKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. For ACTION_CLOSE_SYSTEM_DIALOGS, the
     * "reason" extra is compared ignoring case: "homekey" calls onHomeKeyEvent, "assist" calls
     * onLongHomeKeyEvent, and any other or empty reason is ignored.
     */
    private final BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        public String reasonExtraKey = "reason";
        public String homeKeyReason = "homekey";
        public String assistKeyReason = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtraKey);
                if (!TextUtils.isEmpty(reason)) {
                    if (reason.compareToIgnoreCase(homeKeyReason) == 0) {
                        onHomeKeyEvent();
                    } else if (reason.compareToIgnoreCase(assistKeyReason) == 0) {
                        onLongHomeKeyEvent();
                    }
                }
            }
        }
    };

    public void stopGame() {

    }

    public void setMultipleTouchEnabled(boolean isMultipleTouchOpen) {

    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        // With a restored state, StartupGuard is notified before super.onCreate. The steps after
        // super then run in a fixed order: timing, intent handling, feature init, receiver
        // registration.
        if (savedInstanceState != null) {
            StartupGuard.getInstance().onStoreStateCallBack();
        }
        super.onCreate(savedInstanceState);
        initTracker();
        getFirebaseData();
        initFeature();
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void initCommonView() {
        // Ad initialisation depends on StartupGuard.adsEnabled, but ad requests start and the pay
        // template initialises on every call.
        if (StartupGuard.getInstance().adsEnabled) {//初始广告
            AdsManagerHelper.getInstance().initAds(getAct());
        }
        AdsManagerHelper.getInstance().startRquestAds(getAct());
        PayManagerTemplate.getInstance().init(getAct());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdsManagerHelper.getInstance().onConfigurationChanged(getAct(), newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // StartupGuard.resumed is set to true here and back to false at the start of onPause, so
        // it tracks whether this activity is in the foreground.
        StartupGuard.getInstance().resumed = true;
        AdsManagerHelper.getInstance().onResume();
        PayManagerTemplate.getInstance().onResume();
        Activity activity = getAct();
        // Navigation is hidden again on every resume, as it is on window focus.
        DeviceHelper.hideVirtualNavigation(activity);
        DeviceHelper.onEventNextDayStart(getAct());
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-allows interstitials on each start. onStop reads this flag before triggering the
        // home-key path.
        UserApp.setAllowShowInter(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        StartupGuard.getInstance().onStoppedCallBack();
        PayManagerTemplate.getInstance().onStop();
        // When the stack helper's interstitialOnStop is set and interstitials are allowed,
        // stopping the activity follows the same path as pressing home.
        if (ActivityStackHelper.getInstance(UserApp.curApp()).interstitialOnStop && (UserApp.isAllowShowInter())) {
            onHomeKeyEvent();
        }
    }

    @Override
    public void onPause() {
        StartupGuard.getInstance().resumed = false;
        AdsManagerHelper.getInstance().onPause();
        PayManagerTemplate.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The Bluetooth provider disconnects before super.onDestroy. The receiver and keyboard
        // listener are removed afterwards, and doAppExit runs last.
        if (isBluetoothGames) {
            BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
            if (provider != null) {
                provider.disconnect();
            }
        }
        super.onDestroy();
        unregisterReceiver(mHomeKeyEventReceiver);
        if (mKeyboardHelper != null) {
            mKeyboardHelper.activity.findViewById(android.R.id.content).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mKeyboardHelper.layoutListener);
        }
        AdsManagerHelper.getInstance().onGameActDestroy();
        UserApp.curApp().doAppExit();
    }

    /**
     * Shuts down the ads and pay helpers before finishing. onDestroy then still calls
     * onGameActDestroy and doAppExit. The exit dialog's positive button leads here.
     */
    @Override
    public void finishAct(){
        AdsManagerHelper.getInstance().onDestory();
        PayManagerTemplate.getInstance().onDestroy();
        finish();
    }

    @Override
    public Activity getAct() {
        return this;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final Activity activity = getAct();
        // permissionBack is read once and not cleared, so a later result with the same code would
        // call the same callback again.
        PermissionCallback callback = permissionBack;
        boolean allowCamera;
        boolean allowAlbum;
        switch (requestCode) {
            case 9911:
            case 9912:
            case 9901:
            case 9902:
                switch (requestCode) {
                    case 9901:
                        // Code 9901 needs at least two results, both granted. For example,
                        // [GRANTED, DENIED] or a single result opens the settings dialog with
                        // CameraSettingsListener; [GRANTED, GRANTED] starts the camera.
                        if (grantResults.length <= 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                            PermissionDialogHelper.getInstance().show(
                                    activity,
                                    UserApp.curApp().getString(com.common.common.interior.R.string.apply_permission),
                                    UserApp.curApp().getString(com.common.common.interior.R.string.setting_camera_permission),
                                    UserApp.curApp().getString(com.common.common.interior.R.string.to_setting),
                                    new CameraSettingsListener(activity),
                                    null);
                        } else {
                            AdsAnalytics.startCamera(activity);
                        }
                        break;
                    case 9902:
                        // Code 9902 needs its first result granted to pick an image. Otherwise the
                        // settings dialog opens with AlbumSettingsListener.
                        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                            PermissionDialogHelper.getInstance().show(
                                    activity,
                                    UserApp.curApp().getString(com.common.common.interior.R.string.apply_permission),
                                    UserApp.curApp().getString(com.common.common.interior.R.string.setting_album_permission),
                                    UserApp.curApp().getString(com.common.common.interior.R.string.to_setting),
                                    new AlbumSettingsListener(activity), null);
                        } else {
                            AdsAnalytics.pickImage(activity);
                        }
                        break;
                    case 9911:
                        // An empty result array, as when a request is cancelled, reports false. If
                        // no callback is stored, the result is dropped.
                        if (callback != null) {
                            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                                allowCamera = false;
                            } else {
                                allowCamera = true;
                            }
                            callback.onResult(allowCamera);
                            break;
                        }
                        break;
                    case 9912:
                        if (callback != null) {
                            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                                allowAlbum = false;
                            } else {
                                allowAlbum = true;
                            }
                            callback.onResult(allowAlbum);
                            break;
                        }
                        break;
                }
                break;
        }
        // The pay template sees every permission result, whatever the code.
        PayManagerTemplate.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionTracker tracker = PermissionTracker.getInstance();
        PermissionSession session = tracker.session;
        if (session != null) {
            // Per-permission counters live in StartupGuard storage. The first result saves showNum
            // 1 and, if a rationale should be shown, canReset true. Later results increase showNum
            // only while the stored canReset is true, then overwrite canReset with the current
            // rationale flag. For example: deny with rationale (1, true), deny again with
            // rationale (2, true), deny without rationale (3, false), after which the count stays
            // at 3.
            if (requestCode == GameActHelper.PERMISSION_REQUEST_CODE) {
                boolean allGranted = true;
                for (int index = 0; index < grantResults.length; index++) {
                    int grantResult = grantResults[index];
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        allGranted = false;
                    }
                    String permission = permissions[index];
                    int showNum = StartupGuard.getSavedInt("showNum_" + permission, 0);
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(session.activity, permission);
                    if (showNum == 0) {
                        showNum++;
                        StartupGuard.saveInt("showNum_" + permission, showNum);
                        if (shouldShowRationale) {
                            StartupGuard.saveBoolean("canReset_" + permission, true);
                        }
                    } else {
                        if (StartupGuard.getSavedBoolean("canReset_" + permission, false)) {
                            showNum++;
                            StartupGuard.saveInt("showNum_" + permission, showNum);
                        }
                        StartupGuard.saveBoolean("canReset_" + permission, shouldShowRationale);
                    }
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        // Each granted permission is reported with its name and its current count.
                        HashMap<String, Object> map = LogUtil.mapOf("name", permission);
                        map.put("count", showNum);
                        DeviceHelper.onNewEvent("app_permission_agree", map);
                    }
                }
                // The session listener must be a PermissionGrantCallback, and for the denial path
                // its resultListener must be a GameActHelper.PermissionResultListener; any other
                // type throws ClassCastException. Denial reports 0.
                if (allGranted) {
                    ((PermissionGrantCallback) session.listener).onAllGranted();
                } else {
                    ((GameActHelper.PermissionResultListener) ((PermissionGrantCallback) session.listener).resultListener).onPermissionResult(0);
                }
            }
        }
        // The permission-request provider receives every result last.
        PermissionRequestProvider requestProvider = ServiceLocator.getInstance().getService(PermissionRequestProvider.class);
        if (requestProvider != null) {
            requestProvider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void delayInitThirtySDK() {

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AdsManagerHelper.getInstance().onTrimMemory(level);
    }

    // 自定义的打点日志信息
    public String commonCallbackByList(String key, List<Map<String, String>> list) {
        // Always returns an empty string, whatever the key or list. The same holds for
        // commonCallbackByMap.
        return "";
    }

    // 自定义的打点信息
    public String commonCallbackByMap(String key, HashMap<String, Object> map) {
        return "";
    }

    // 请求开启相机或者相册  type 区分是相机与相册 且两者走同一套流程
    public void requsetCameraAlbum(String type, boolean isCropped, int outputX, int outputY, final PickCallback callback) {
        // The crop flags and callback are stored before the type is checked. An unknown type
        // therefore still overwrites them and then throws a RuntimeException. Only the exact
        // strings "camera" and "album" are accepted.
        isNeedCrop = isCropped;
        aspectX = outputX;
        aspectY = outputY;
        pickBack = callback;
        Activity activity = getAct();
        if("camera".equals(type)) {
            AdsAnalytics.startCamera(activity);
        }else if("album".equals(type)){
            AdsAnalytics.pickImage(activity);
        }else {
            throw new RuntimeException("启动的入参不对 没有对应的type ");
        }
    }
  
    // 添加这个函数 来动态设置 是否屏蔽返回键处理
    public void setForbiddenBackPress(boolean isForbidden){
        // Read by dispatchKeyEvent. It takes effect on the next key event.
        forbiddenBackPress = isForbidden;
    }

    public FrameLayout getUnityFrameLayout() {
        // Returns a new, unattached layout on each call.
        return new FrameLayout(getAct());
    }

    public void setWelcomeImageViewVisibility(int visibility){
        // Visibility changes only when GameActHelper.delayPlayInterstital returns true and an
        // image exists.
        if(GameActHelper.delayPlayInterstital()){
            if(weclomeBgView != null) {
                weclomeBgView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // LaunchFlags.coldLaunchLogged is static, so the cold-launch event is sent at most
            // once per process, on the first focus gain. It is sent only if an "app_launch"
            // duration was recorded.
            if (!LaunchFlags.coldLaunchLogged) {
                LaunchFlags.coldLaunchLogged = true;
                Long dur = PerfTracker.getInstance().getDuration("app_launch");
                if (dur != null) {
                    HashMap<String, Object> p = new HashMap<>();
                    p.put("type", "cold_launch");
                    p.put("_duration_ms", dur);
                    EventReporter.report("app_launch", p, 1);
                }
            }
            DeviceHelper.hideVirtualNavigation(getAct());
            // Posting with a zero delay runs onAppResume after the current message finishes, not
            // inline. It runs on every focus gain.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserApp.curApp().onAppResume();
                }
            }, 0);
        }
    }

    public void removeWeclomeBg() {
        // 游戏未加载完毕禁止移除启动图
        if (!DeviceHelper.getAppLoadingComplate()) {
            return;
        }
        if(weclomeBgView == null || weclomeBgView.getParent() == null || !(weclomeBgView.getParent() instanceof ViewGroup)) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(100L);
        alphaAnimation.setFillAfter(true);
        weclomeBgView.startAnimation(alphaAnimation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(weclomeBgView == null || weclomeBgView.getParent() == null || !(weclomeBgView.getParent() instanceof ViewGroup)) {
                    return;
                }
                ((ViewGroup) weclomeBgView.getParent()).removeView(weclomeBgView);
            }
        }, 150);
    }
    
    @Override
    public Resources getResources() {
        // Forces a font scale of 1 so text ignores the user's system font size. For example, with
        // fontScale 1.3 and density 3.0, resources come from a context with scale 1 and
        // scaledDensity is set to 3.0 × 1 = 3.0, so sp equals dp. The configuration and metrics
        // objects are those of super's resources, changed in place.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if(configuration.fontScale != 1){
            configuration.fontScale = 1;
            Context configurationContext = createConfigurationContext(configuration);
            resources = configurationContext.getResources();
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
        }

        return resources;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Gives StartupGuard the same restore notice that onCreate gives when it receives a saved
        // state.
        StartupGuard.getInstance().onStoreStateCallBack();
    }

    /**
     * Static, so callers can open feedback with any Context, without an instance of this activity.
     */
    public static void showFeedback(Context context){
        DeviceHelper.showFeedback(context);
    }

    /**
     * Overrides no methods, so keyboard status changes cause no action in this class.
     */
    private KeyboardHelper.OnStatusChangeListener onKeyBoardStatusChangeListener = new KeyboardHelper.OnStatusChangeListener() {
    };

    /**
     * Every exit-dialog event is reported under "exit_dialog" with type "common" and the given
     * result string.
     */
    private void onExitNewEvent(String result){
        HashMap<String,Object> param = new HashMap<>();
        param.put("type","common");
        param.put("result",result);
        EventReporter.report("exit_dialog", param, 1);
    }
    // 退出界面
    public void showExitGame() {
        // Does nothing while the activity is finishing. Otherwise, a pay-side exit takes priority.
        // Without one, the online flag ShowExitInterstitialAd chooses the ad exit, and if the flag
        // is false a PolicyDialog is shown whose positive button logs the click, calls finishAct
        // and dismisses.
        if(isFinishing()){
            return;
        }
        if(PayManagerTemplate.getInstance().supportExit()){
            PayManagerTemplate.getInstance().exit(getAct());
        } else {
            boolean isNewExit = OnlineConfig.getBoolean("ShowExitInterstitialAd",false);
            if(isNewExit){
                AdsManagerHelper.getInstance().exitInterstitial();
            } else {
                onExitNewEvent("exit_dialog_show");
                PolicyDialog dialog = new PolicyDialog(getAct(),
                        R.style.policy_dialog_style);
                dialog.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onExitNewEvent("click_exit");
                        MainGameAct.this.finishAct();
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.cancelListener = new CancelListener() {

                };
                dialog.show();
            }
        }
    }

    public static void showCommentForResult(Activity activity) {
        // The CommentType value is read from two sources: OnlineConfig with a default of 0, and
        // DeviceHelper params with a fallback of 1. The in-app review runs only when both give 1;
        // for example, type 1 with an unparsable param still gives 1 and 1. Otherwise
        // DeviceHelper.showComment runs, and the prompt is recorded as shown only if it returns
        // true.
        int type = OnlineConfig.getInt("CommentType", 0);
        int onlineValue = ReflectUtil.toIntOr(DeviceHelper.getOnlineConfigParams("CommentType"), 1);
        if(type == 1 && onlineValue == 1){
            GameActHelper.inAppReviewStatic();
            ReviewStats.recordShown();
        } else if(DeviceHelper.showComment(activity)) {
            ReviewStats.recordShown();
        }
    }
}
