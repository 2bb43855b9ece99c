/*
 * Checks the static AdsAnalytics facade across several areas: login through the account provider,
 * the age gate and certification callbacks, and ad and video events read back from EventReporter
 * logs. It also covers billing payload building, purchase signature checks, OBB file discovery and
 * merging, and checkCondition with the logging helpers. Services resolve to stubs through
 * ServiceLocator, whose initialised flags show the init calls arrived. LoginHolder.instance is a
 * static singleton and is cleared before each test, so initChannelCallback builds a fresh one.
 */
package com.renralin.core;

import static com.renralin.core.AdsAnalytics.*;
import static com.renralin.core.AdsAnalytics.ADSTYPE.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.common.route.account.AccountLoginProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.stub.AccountLoginProviderStub;
import com.common.route.stub.AnnouncementProviderStub;
import com.google.android.gms.internal.play_billing.zzfb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.*;
import java.security.*;
import java.util.*;
import java.util.zip.*;

import lib.route.ServiceLocator;
import sdk.core.common.login.LoginHolder;
import sdk.support.billing.model.PayloadData;
import sdk.support.expansion.zip.resource.FileCombiner;

@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Callback outputs, in arrival order.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void reset() {
        LoginHolder.instance = null;
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Message of the tag's last entry, or "" when there is none.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void loginGoesThroughTheProviderToTheRegisteredCallback() throws Exception {
        // Login results go to the callback registered here, not to the one passed to
        // loginWithCallback, which would fail the test if it were called.
        initChannelCallback((code, info) -> got.add(code + info));
        assertFalse(LoginHolder.instance.huawei);
        loginWithCallback(2, "tok", (code, info) -> fail());
        // After a token login the state is 1, and the registered callback got 1 followed by the
        // user info; only getLoginUserInfo(true) includes the token.
        assertEquals(1, getLoginState());
        assertEquals("1" + getLoginUserInfo(false), got.get(0));
        assertTrue(getLoginUserInfo(true).contains("tok"));
        assertEquals("[\"token\"]", getLoginSupportInfo());
        // logOff resets the state to 0 and empties the full user info.
        logOff();
        assertEquals(0, getLoginState());
        assertEquals("", getLoginUserInfo(true));
        initAccountLogin(app);
        assertTrue(((AccountLoginProviderStub) ServiceLocator.getInstance().getService(AccountLoginProvider.class)).initialised);

        // app_channel set to huawei in the manifest metadata makes the next initChannelCallback
        // mark the holder as huawei. A type 1 login with an empty token then reports code 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("app_channel", "huawei");
        initChannelCallback((code, info) -> got.add("h" + code));
        assertTrue(LoginHolder.instance.huawei);
        loginWithCallback(1, "", null);
        assertEquals("h0", got.get(1));
    }

    @Test
    public void ageGateDialogAndServicesAnswer() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Positive reports passed true and negative false, with shown true both times, and the
        // given text appears in the message.
        showAgeGate(act, "chat", (passed, shown) -> got.add(passed + "," + shown));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("chat"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        showAgeGate(act, "", (passed, shown) -> got.add(passed + "," + shown));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Certification reports false for both values here.
        startCertification(act, true, (verified, adult) -> got.add("cert " + verified + adult));
        assertEquals(List.of("true,true", "false,true", "cert falsefalse"), got);

        initAnnouncement(act);
        assertTrue(((AnnouncementProviderStub) ServiceLocator.getInstance().getService(AnnouncementProvider.class)).initialised);
    }

    @Test
    public void trackAdEventNamesTheEventAndPicksParams() {
        // The event name is the lower-case type plus the suffix, so BANNER with _show gives
        // banner_show. home_olvn2,x reports game_name=home, and r1 becomes inter_name, with no
        // channel.
        trackAdEvent(BANNER, "_show", "home_olvn2,x", "r1");
        String msg = lastLog("EventReporter");
        assertTrue(msg, msg.startsWith("event=banner_show "));
        assertTrue(msg, msg.contains("game_name=home") && msg.contains("inter_name=r1") && !msg.contains("channel"));

        // home,x with a null third argument leaves game_name=home as the only parameter.
        trackAdEvent(INSERT, "_a", "home,x", null);
        assertTrue(lastLog("EventReporter").matches("event=insert_a .*\\{game_name=home}"));
        // level_olvn,home with "" gives channel=google and no name parameters.
        trackAdEvent(NATIVE, "_b", "level_olvn,home", "");
        msg = lastLog("EventReporter");
        assertTrue(msg, msg.startsWith("event=native_b ") && msg.contains("channel=google") && !msg.contains("_name"));
        // VIDEO adds no prefix, so the name is the bare suffix _c. A null position brings a
        // package parameter, and r2 still becomes inter_name.
        trackAdEvent(VIDEO, "_c", null, "r2");
        msg = lastLog("EventReporter");
        assertTrue(msg, msg.startsWith("event=_c ") && msg.contains("package=com.common.game") && msg.contains("inter_name=r2"));
    }

    @Test
    public void videoReportsShareOneEvent() {
        // Both reports share ortb_video_data, each with the ad type and one field of its own.
        reportVideoError(3, "timeout");
        assertEquals("event=ortb_video_data level=1 params={video_ad_type=3, video_error_type=timeout}", lastLog("EventReporter"));
        reportVideoRotate(2, "land");
        assertEquals("event=ortb_video_data level=1 params={video_ad_type=2, video_rotate_state=land}", lastLog("EventReporter"));
    }

    @Test
    public void billingMessagesAndSignature() throws Exception {
        PayloadData data = new PayloadData();
        data.code = 7;
        data.detail = "d";
        zzfb payload = buildPayload(4, 2, data);
        // buildPayload puts the data's code and detail plus its first argument as page into
        // result, and its second argument into cacheMode.
        assertEquals("7d4/2", payload.result.code + payload.result.detail + payload.result.page + "/" + payload.cacheMode);
        assertEquals(9, buildSimpleMessage(9).flag);

        // A fresh RSA pair signs "order" with SHA1withRSA, and key and signature are passed as
        // Base64 text.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("order".getBytes());
        String sig = Base64.encodeToString(signer.sign(), 0);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), 0);
        assertTrue(verifyPurchaseSignature(key, "order", sig));
        // Changed or empty data and a malformed signature give false, while the key "AAAA" makes
        // it throw IOException.
        assertFalse(verifyPurchaseSignature(key, "order2", sig));
        assertFalse(verifyPurchaseSignature(key, "", sig));
        assertFalse(verifyPurchaseSignature(key, "order", "A"));
        assertThrows(IOException.class, () -> verifyPurchaseSignature("AAAA", "order", sig));
    }

    /**
     * Writes a zip with one single-byte entry per name.
     */
    private static void zip(File file, String... names) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
    }

    @Test
    public void obbFilesAreFoundAndCombinedInOrder() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Files follow the main.<version>.<package>.obb and patch.<version>.<package>.obb names in
        // Android/obb/<package> on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.common.game");
        dir.mkdirs();
        File main = new File(dir, "main.3.com.common.game.obb");
        File patch = new File(dir, "patch.5.com.common.game.obb");
        zip(main, "a", "m");
        zip(patch, "a");
        FileCombiner combiner = getObbFiles(app, 3, 5);
        // An entry present in both files maps to the patch, and one only in main maps to main.
        assertEquals(patch.getPath(), combiner.entries.get("a"));
        assertEquals(main.getPath(), combiner.entries.get("m"));

        // Main version 0 leaves main out; versions 4 and 0, with no file for either, give null.
        assertNull(getObbFiles(app, 0, 5).entries.get("m"));
        assertNull(getObbFiles(app, 4, 0));
    }

    @Test
    public void checkConditionAndLogs() {
        // With a true condition the message is not formatted, so a mismatched format and argument
        // do not throw.
        checkCondition(true, "%d", "not a number");
        // A false condition throws IllegalArgumentException with the message built by
        // String.format.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> checkCondition(false, "bad %s %d", "x", 3));
        assertEquals("bad x 3", e.getMessage());
        // logPay and logNet write to the COM-PayManager and COM-Net tags.
        logPay("p");
        logNet("n");
        assertEquals("p", lastLog("COM-PayManager"));
        assertEquals("n", lastLog("COM-Net"));
    }
}
