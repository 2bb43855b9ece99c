/*
 * Groups static helpers that share no state except two public static fields and a few fixed temp
 * file names. Account, logout, age gate, certification and announcement calls look up a provider
 * in ServiceLocator; when none is registered, the call is either skipped or answered with a fixed
 * result. Ad and video events are sent through DeviceHelper and EventReporter, purchase signatures
 * are checked with RSA, and OBB files are gathered into a FileCombiner. The image helpers start
 * camera (request 9801), picker (9802) and crop (9701) activities and prepare images through
 * compressAndCopyImage or scaleImageAsync. Temp images use fixed names, so each new call
 * overwrites the previous result.
 */
package com.renralin.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.common.common.Channel;
import com.common.common.UserApp;
import com.common.common.crop.CropImgActivity;
import com.common.common.interior.R;
import com.common.route.account.AccountLoginProvider;
import com.common.route.account.ThirdLoginOffProvider;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;
import com.google.android.gms.internal.play_billing.zzfa;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzfe;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfh;
import com.google.android.gms.internal.play_billing.zzfj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import base.core.app.DeviceHelper;
import base.core.app.callback.PickCallback;
import base.core.app.event.EventReporter;
import base.core.app.util.AutoTestFlags;
import lib.common.core.welcome.WelcomeHelper;
import lib.route.ServiceLocator;
import sdk.core.common.login.LoginCallback;
import sdk.core.common.login.LoginHolder;
import sdk.core.common.stats.EventParams;
import sdk.core.common.image.ScaleRunnable;
import sdk.core.common.util.ToastHelper;
import sdk.support.billing.model.PayloadData;
import sdk.support.expansion.zip.resource.FileCombiner;

public class AdsAnalytics {
    public static int savedInitState;
    public static WelcomeHelper savedWelcomeHelper;

    /**
     * String.format runs only when the condition is false, so the message is built only on
     * failure. A format string that does not match args makes String.format throw its own
     * exception, which is also an IllegalArgumentException subtype.
     */
    public static void checkCondition(boolean condition, String errorMsg, Object... args) {
        if (!condition) {
            throw new IllegalArgumentException(String.format(errorMsg, args));
        }
    }


    public static String getLoginSupportInfo() {
        // When no AccountLoginProvider is registered, this returns an empty string rather than
        // null.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            return accountLoginProvider.serverLoginSupportItemInfo();
        }
        return "";
    }

    /// 登陆 注销
    public static void logOff() {
        // AccountLoginProvider takes precedence. ThirdLoginOffProvider is consulted only when no
        // account provider is registered, and when neither exists the call does nothing.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.doAccountLoginOff();
        } else {
            ThirdLoginOffProvider logoutProvider = ServiceLocator.getInstance().getService(ThirdLoginOffProvider.class);
            if (logoutProvider != null) {
                logoutProvider.doLogOff();
            }
        }
    }

    public static int getLoginState() {
        // Returns 0 when no AccountLoginProvider is registered; any other value comes straight
        // from the provider.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            return accountLoginProvider.serverLoginState();
        }
        return 0;
    }

    public static void initAnnouncement(Context context) {
        // Passes the context to the announcement provider's first-scene hook, and is skipped when
        // no AnnouncementProvider is registered.
        AnnouncementProvider provider = ServiceLocator.getInstance().getService(AnnouncementProvider.class);
        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(context);
        }
    }


    public static void logPay(String msg) {
        // Pay log lines go to AutoTestFlags.log with the tag COM-PayManager and a final argument
        // of 0; verifyPurchaseSignature reports each of its failures here.
        AutoTestFlags.log("COM-PayManager", msg, 0);
    }


    public static String getLoginUserInfo(boolean withToken) {
        // withToken is passed through unchanged, and an empty string stands for a missing
        // AccountLoginProvider.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            return accountLoginProvider.serverLoginGetUserInfo(withToken);
        }
        return "";
    }

    public static void initAccountLogin(Context context) {
        // Works like initAnnouncement but targets the account login provider, and does nothing
        // when that provider is not registered.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.initInGameFirstSceneLoadEnd(context);
        }
    }

    /**
     * Copies payloadData.code, payloadData.detail and page into the builder from zzfj.zzv(), nests
     * it into a zzfb builder, and sets cacheMode on that outer builder. The zzc() result is then
     * cast to zzfb. payloadData must be non-null, because its fields are read directly.
     */
    public static zzfb buildPayload(int page, int cacheMode, PayloadData payloadData) {
        zzfa builder = zzfb.zzv();
        zzfh err = zzfj.zzv();
        err.zzj(payloadData.code);
        err.zzi(payloadData.detail);
        err.zzk(page);
        builder.zzi(err);
        builder.zzj(cacheMode);
        return (zzfb) builder.zzc();
    }


    /**
     * Builds through zzff.zzv() with flag as the only value set, and casts the zzc() result back
     * to zzff.
     */
    public static zzff buildSimpleMessage(int flag) {
        zzfe builder = zzff.zzv();
        builder.zzi(flag);
        return (zzff) builder.zzc();
    }


    /**
     * Uses the same AutoTestFlags.log call as logPay, but with the COM-Net tag.
     */
    public static void logNet(String str) {
        AutoTestFlags.log("COM-Net", str, 0);
    }


    /**
     * Looks in <external storage>/Android/obb/<package>. With mainVersion = 3, the main file is
     * main.3.<package>.obb, and a version of 0 or less skips that file. Main is added before
     * patch, so it is the first file of the combiner. Returns null when storage is not mounted or
     * neither file exists.
     */
    public static FileCombiner getObbFiles(Context context, int mainVersion, int patchVersion) throws IOException {
        String packageName = context.getPackageName();
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName);
        Vector<String> vector = new Vector<>();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && file.exists()) {
            if (mainVersion > 0) {
                String mainPath = file + File.separator + "main." + mainVersion + "." + packageName + ".obb";
                if (new File(mainPath).isFile()) {
                    vector.add(mainPath);
                }
            }
            if (patchVersion > 0) {
                String patchPath = file + File.separator + "patch." + patchVersion + "." + packageName + ".obb";
                if (new File(patchPath).isFile()) {
                    vector.add(patchPath);
                }
            }
        }
        // When neither file was found or storage was unavailable, the list is empty, and
        // combineFiles returns null for a zero-length array.
        return combineFiles(vector.toArray(new String[0]));
    }

    /**
     * The first name opens the FileCombiner, and each later name is appended with addFile in array
     * order. A zero-length array leaves the combiner unset, so the method returns null.
     */
    public static FileCombiner combineFiles(String[] filenames) throws IOException {
        FileCombiner fileCombiner = null;
        for (String str : filenames) {
            if (fileCombiner == null) {
                fileCombiner = new FileCombiner(str);
            } else {
                fileCombiner.addFile(str);
            }
        }
        return fileCombiner;
    }

    /**
     * Ad kinds for trackAdEvent. Only BANNER, INSERT and NATIVE get a name prefix there; SPLASH,
     * NATIVE2 and VIDEO add nothing before curEnv.
     */
    public enum ADSTYPE {
        BANNER,
        INSERT,
        SPLASH,
        NATIVE,
        NATIVE2,
        VIDEO
    }

    /**
     * The event name is the prefix plus curEnv. For example, BANNER with curEnv "_show" gives
     * "banner_show", while VIDEO with the same curEnv gives just "_show".
     */
    public static void trackAdEvent(ADSTYPE adType, String curEnv, String activityName, String reason) {
        String sceneName;
        String prefix = "";
        if (adType == ADSTYPE.BANNER) {
            prefix = "banner";
        } else if (adType == ADSTYPE.INSERT) {
            prefix = "insert";
        } else if (adType == ADSTYPE.NATIVE) {
            prefix = "native";
        }
        String eventLabel = prefix + curEnv;

        // The scene is the text of activityName before the first "_olvn", then before the first
        // comma. For example, "home_olvn2,x" splits to "home" and "2,x", and the comma split of
        // "home" leaves "home". A null or empty name is used as is.
        if (activityName == null || activityName.length() <= 0) {
            sceneName = activityName;
        } else {
            String[] split = activityName.split("_olvn");
            if (split.length > 1) {
                activityName = split[0];
            }
            String[] split2 = activityName.split(",");
            if (split2.length > 0) {
                activityName = split2[0];
            }
            sceneName = activityName;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Only the scene "home" gets a fresh map holding game_name alone. Any other scene,
        // including null or empty, uses EventParams' common parameters. A non-empty reason is then
        // added as inter_name before DeviceHelper.onNewEvent receives the map.
        if (sceneName == null || !sceneName.equals("home")) {
            params = EventParams.getInstance().getCommonParams();
        } else {
            params.put("game_name", sceneName);
        }
        if (!TextUtils.isEmpty(reason)) {
            params.put("inter_name", reason);
        }
        DeviceHelper.onNewEvent(eventLabel, params);
    }

    /**
     * Reports under the event name ortb_video_data, which reportVideoRotate also uses. The two are
     * told apart by the video_error_type key here versus video_rotate_state there. The trailing 1
     * is passed to EventReporter.report unchanged.
     */
    public static void reportVideoError(int type, String reason) {
        HashMap<String, Object> paramMap = new HashMap<>(4);
        paramMap.put("video_ad_type", type);
        paramMap.put("video_error_type", reason);
        EventReporter.report("ortb_video_data", paramMap, 1);
    }


    public static void reportVideoRotate(int adType, String state) {
        HashMap<String, Object> paramMap = new HashMap<>(2);
        paramMap.put("video_ad_type", adType);
        paramMap.put("video_rotate_state", state);
        EventReporter.report("ortb_video_data", paramMap, 1);
    }


    public static void initChannelCallback(LoginCallback loginCallback) {
        // The flag is true only when the app channel string equals Channel.HUAWEI's name exactly;
        // TextUtils.equals gives false for a null channel.
        boolean isHuaWeiChannel = TextUtils.equals(UserApp.curApp().getAppChannel(), Channel.HUAWEI.getName());
        // LoginHolder.instance is created lazily: check, lock on LoginHolder.class, then check
        // again, so concurrent first calls create a single holder. Every call then registers its
        // callback on that shared instance.
        if (LoginHolder.instance == null) {
            synchronized (LoginHolder.class) {
                if (LoginHolder.instance == null) {
                    LoginHolder.instance = new LoginHolder();
                }
            }
        }
        LoginHolder.instance.register(isHuaWeiChannel, loginCallback);
    }


    public static void loginWithCallback(int type, String tokenData, LoginCallback callback) {
        // When a provider exists, this method does not touch the callback; type and tokenData go
        // to loginComStatic. Without a provider, the callback is answered at once with code 0 and
        // a fixed message, so callback must be non-null in that case.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.loginComStatic(type, tokenData);
        } else {
            callback.onLoginResult(0, "没有登录实现");
        }
    }


    /**
     * Decides by the app's target SDK, not the device's. A target of 33 (TIRAMISU) or higher
     * checks READ_MEDIA_IMAGES, and lower targets check WRITE_EXTERNAL_STORAGE. Targets of 23 or
     * higher use ContextCompat; older ones use PermissionChecker, which also reflects app-op
     * state. Any exception, such as a failed package lookup, is printed and yields false.
     */
    public static boolean hasReadStoragePermission(Activity activity) {
        boolean hasPermission = false;
        try {
            int sdkVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.targetSdkVersion;
            String permission = sdkVersion >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
            if (sdkVersion >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                }
            } else if (PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    /**
     * Repeats hasReadStoragePermission line for line, so both return the same answer for the same
     * activity and permission state.
     */
    public static boolean checkStoragePermission(Activity activity) {
        boolean hasPermission = false;
        try {
            int sdkVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.targetSdkVersion;
            String permission = sdkVersion >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
            if (sdkVersion >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                }
            } else if (PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPermission;
    }


    public static void showAgeGate(Activity activity, String reason, ShowAgeCallBack callBack) {
        // Without an AgeProvider, the callback is answered at once with ageFinish(true, false).
        // reason is used only by the provider.
        AgeProvider ageProvider = ServiceLocator.getInstance().getService(AgeProvider.class);
        if (ageProvider != null) {
            ageProvider.showAge(activity, reason, callBack);
        } else {
            callBack.ageFinish(true, false);
        }
    }

    /// 实名认证

    public static void startCertification(Context context, boolean enable, CertificationResultCallback callback) {
        // A missing CertificationProvider makes the callback receive onResult(true, true)
        // immediately. enable matters only to the provider.
        CertificationProvider provider = ServiceLocator.getInstance().getService(CertificationProvider.class);
        if (provider != null) {
            provider.startCheckForResult(context, enable, callback);
        } else {
            callback.onResult(true, true);
        }
    }


    /**
     * Treats pictureUri.getPath() directly as a file path, and returns "" when that path is empty.
     * Both branches write to the shared temp_for_result.jpg from getTempResultUri and return its
     * path, so each call replaces the previous output.
     */
    public static String compressAndCopyImage(Uri pictureUri, Context context) throws Exception {
        String sourceUriPath = pictureUri.getPath();
        if (TextUtils.isEmpty(sourceUriPath)) {
            return "";
        }
        File uriFile = new File(sourceUriPath);
        // This starting value is not kept; both branches below reassign it to the temp result
        // file.
        File tempUriFile = new File(sourceUriPath);

        // Integer kilobytes, so a file of up to 308223 bytes still counts as 300 and takes the
        // plain copy branch.
        if ((uriFile.length() / 1024) > 300) {
            tempUriFile = new File(getTempResultUri(context).getPath());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            //获取boolean变量加载出bitmap的宽和高等信息，而并不真正的分配内存
            options.inJustDecodeBounds = true;
            // The first decode fills only the width and height in options. inJustDecodeBounds is
            // switched off right after, so the second decode returns pixels.
            BitmapFactory.decodeFile(sourceUriPath, options);
            options.inJustDecodeBounds = false;
            int w = options.outWidth;
            int h = options.outHeight;
            int max_pixel = 720;

            int inSampleSize = 1;
            // The sample size is the longer side divided by 720, rounded down. A 4000x3000 image
            // gives 4000/720 = 5, and BitmapFactory rounds that down to a power of two, 4. An
            // image whose longer side is under 720 keeps a sample size of 1.
            if (w >= h && w >= max_pixel)
                inSampleSize = w / max_pixel;
            else if (w <= h && h >= max_pixel) {
                inSampleSize = h / max_pixel;
            }
            if (inSampleSize <= 0)
                inSampleSize = 1;
            options.inSampleSize = inSampleSize;
            //分配内存
            Bitmap bitmap = BitmapFactory.decodeFile(sourceUriPath, options);
            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //表示把压缩后的数据存到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // The loop first re-encodes at 100 and lowers quality by 10 after each try. It stops
            // once the JPEG is at most 300 integer KB or quality reaches 0, so the lowest quality
            // it encodes at is 10. If the first encode already fits, quality stays 100.
            while (baos.toByteArray().length / 1024 > 300 && quality > 0) {    //循环判断如果压缩后图片是否大于300kb,大于继续压缩
                //重置baos即让下一次的写入覆盖之前的内容
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);    //将压缩后的图片保存的baos中
                quality -= 10;    //图片质量每次减少10
            }
            // The encoded bytes are decoded into a second bitmap, which is written to tempUriFile
            // using the quality value left after the loop.
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            Bitmap new_bitmap = BitmapFactory.decodeStream(isBm, null, null);   //把ByteArrayInputStream数据生成图片

            // A write failure is only printed. The method still returns the temp path, which may
            // then hold an empty or partial file.
            try {
                //将图片写入要返回的地址
                FileOutputStream fos = new FileOutputStream(tempUriFile);
                new_bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);    //压缩好比例大小后再进行质量压缩
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Both bitmaps are recycled after the write, which frees their pixel memory at once
            // instead of waiting for garbage collection.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (!new_bitmap.isRecycled()) {
                new_bitmap.recycle();
            }
        } else {
            // Files of 300 integer KB or less are copied byte for byte with
            // FileChannel.transferFrom, with no decoding or resizing.
            tempUriFile = new File(getTempResultUri(context).getPath());
            FileChannel inputChannel = null;
            FileChannel outputChannel = null;
            // Copy errors are printed and swallowed. The channels close in finally, output first,
            // and the temp path is returned either way.
            try {
                inputChannel = new FileInputStream(uriFile).getChannel();
                outputChannel = new FileOutputStream(tempUriFile).getChannel();
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputChannel != null) {
                    try {
                        outputChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputChannel != null) {
                    try {
                        inputChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return tempUriFile.getPath();
    }


    /**
     * Checks base64Signature as a SHA1withRSA signature over signedData, using an X.509-encoded
     * RSA public key given in Base64. Empty input, a signature that is not valid Base64, an
     * unusable key or a failed check each returns false after a logPay line. A key that does not
     * parse as X.509 throws IOException, and a missing algorithm throws RuntimeException.
     */
    public static boolean verifyPurchaseSignature(String base64PublicKey, String signedData, String base64Signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(base64Signature)) {
            logPay("Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key = null;
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String logm = "Invalid key specification: " + e;
            logPay(logm);
            throw new IOException(logm);
        }

        byte[] signature;
        try {
            signature = Base64.decode(base64Signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            logPay("Base64 decoding failed.");
            return false;
        }

        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android, so
            // the signature covers the UTF-8 bytes of signedData.
            sig.update(signedData.getBytes());
            if (!sig.verify(signature)) {
                logPay("Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            logPay("Invalid key specification.");
        } catch (SignatureException e) {
            logPay("Signature exception.");
        }

        return false;
    }


    /**
     * Reads the DATA column of the first row that matches uri, selection and selectionArgs; a null
     * cursor or no rows gives null. getColumnIndexOrThrow throws IllegalArgumentException when the
     * provider lacks that column. The cursor is closed in finally on every path.
     */
    public static String queryDataPath(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * 根据uri获取图片的绝对路径
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Document URIs are resolved by authority, plain content URIs query DATA directly, file
        // URIs return their own path, and any other scheme returns null.
        Uri contentUri = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // External storage document ids have the form volume:relative path. For example,
                // "primary:DCIM/a.jpg" becomes the external root plus "/DCIM/a.jpg". Any volume
                // other than primary falls through to the null at the end.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) { // DownloadsProvider
                String documentId = DocumentsContract.getDocumentId(uri);
                return queryDataPath(context,
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(documentId)), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) { // MediaProvider
                // 使用':'分割
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // For an id such as "image:42", the type selects the MediaStore images, video or
                // audio table, and "42" becomes the _id argument.
                String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataPath(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            return queryDataPath(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片绝对路径就可以了
            return uri.getPath();
        }
        return null;
    }


    /**
     * Uses the external cache dir when available and falls back to the internal cache when it is
     * null. A missing file is created empty and an existing one keeps its contents. A creation
     * failure is only printed, so the returned File may not exist.
     */
    public static File getCacheFile(Activity context, String filename) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File fi = new File(cacheDir, filename);
        try {
            if (!fi.exists()) fi.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fi;
    }

    public static Uri getTempResultUri(Context context) {
        Uri tempResUri;
        File tempResultFile;
        File filesDir;
        try {
            // The file is always named temp_for_result.jpg. An existing copy is deleted and
            // recreated empty, while a missing one is not created. A null external cache dir
            // throws NullPointerException here, which sends control to the catch block below.
            filesDir = context.getExternalCacheDir();
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            tempResultFile = new File(filesDir, "temp_for_result.jpg");
            if (tempResultFile.exists()) {
                tempResultFile.delete();
                tempResultFile.createNewFile();
            }
            tempResUri = Uri.fromFile(tempResultFile);
        } catch (Exception e) {
            // The fallback directory is the parent of getFilesDir() followed by the Pictures
            // folder name, created if absent, and it holds the same temp_for_result.jpg.
            String path = context.getFilesDir().getParent() + "/" + Environment.DIRECTORY_PICTURES;
            filesDir = new File(path);
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            tempResultFile = new File(filesDir, "temp_for_result.jpg");
            if (tempResultFile.exists()) {
                tempResultFile.delete();
                try {
                    tempResultFile.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            tempResUri = Uri.fromFile(tempResultFile);
        }
        return tempResUri;
    }

    /**
     * Starts image capture with request code 9801, asking the camera to write into temp_img.jpg in
     * the cache dir through the Uri from DeviceHelper.getFileUri. If external storage is not
     * mounted, it shows a toast and returns before anything else.
     */
    public static void startCamera(Activity activity) {
        // 检测SDCard身影
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastHelper.getInstance().showToast(activity, UserApp.curApp().getString(R.string.SD_not_exist), false);
            return;
        }
        // This runs before the intent is built, so the setting stays false even when the no-camera
        // branch below returns early.
        UserApp.setAllowShowInter(false);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fi = getCacheFile(activity, "temp_img.jpg");
        Uri uri = DeviceHelper.getFileUri(activity, fi);
        // On Android 7.0 (N) and later, the activities that handle the capture intent are looked
        // up first, and finding none shows a toast and returns. Each one found gets read and write
        // grants on the output Uri, and the intent also carries both grant flags. Older releases
        // only attach the Uri.
        boolean cameraCanUse = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        if (cameraCanUse) {
            PackageManager packageManager = activity.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            cameraCanUse = activities.size() != 0;
            if (!cameraCanUse) {
                ToastHelper.getInstance().showToast(activity, UserApp.curApp().getString(R.string.no_camera_exist), false);
                return;
            } else {
                // 给可处理拍照的应用授予临时读写权限
                for (ResolveInfo resolveInfo : activities) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        intent.putExtra("return-data", false);
        activity.startActivityForResult(intent, 9801);
    }


    /**
     * If either x or y is 1, the crop size is 700x700; otherwise x and y pass through unchanged,
     * so (1, 4) gives 700x700 and (300, 400) gives 300x400. The result goes to
     * temp_img_after_crop.jpg in the cache dir, with request code 9701.
     */
    public static void startCrop(Activity activity, int x, int y, File file) {
        boolean autoScale = x == 1 || y == 1;
        String filePath = file.getAbsolutePath();
        String resultPath = getCacheFile(activity, "temp_img_after_crop.jpg").getAbsolutePath();
        if (autoScale) {
            CropImgActivity.startForFile(activity, filePath, 700, 700, resultPath, 9701);
        } else {
            CropImgActivity.startForFile(activity, filePath, x, y, resultPath, 9701);
        }
    }


    public static void pickImage(Activity activity) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastHelper.getInstance().showToast(activity, UserApp.curApp().getString(R.string.SD_not_exist), false);
            return;
        }
        UserApp.setAllowShowInter(false);
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        getImage.setType("image/*");
        getImage.putExtra("return-data", true);
        activity.startActivityForResult(getImage, 9802);
    }


    /**
     * Each call starts a new thread named scaleImgThread that runs ScaleRunnable for the uri, and
     * returns at once without waiting.
     */
    public static void scaleImageAsync(Activity activity, Uri uri, PickCallback callback) {
        Thread scaleThread = new Thread(new ScaleRunnable(uri, activity, callback), "scaleImgThread");
        scaleThread.start();
    }

}
