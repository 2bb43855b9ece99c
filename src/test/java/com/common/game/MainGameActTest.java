/*
 * Robolectric tests drive MainGameAct through lifecycle calls, keys, touches, broadcasts and
 * window callbacks. They check its effects through shadows, preferences and the log lines that
 * stub providers and managers write. Static flags and singletons outlive a single test, so reset
 * puts them back before each one. Helpers write online-config values, count log lines, send key
 * pairs and fetch the newest content view.
 */
package com.common.game;

import static android.view.KeyEvent.*;
import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.*;
import android.os.Process;
import android.view.*;

import com.common.ad.PayManagerTemplate;
import com.common.common.helper.AdsManagerHelper;
import com.common.route.bluetooth.BlueToothProvider;
import com.common.route.google.GoogleGameServiceProvider;
import com.common.route.share.ShareProvider;
import com.common.route.stub.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import base.core.app.DeviceHelper;
import base.core.app.StartupGuard;
import base.core.app.util.*;
import lib.common.core.welcome.act.ActManager;
import lib.route.ServiceLocator;

/** The game screen's jobs, driven as the system and the engine would. */
@RunWith(RobolectricTestRunner.class)
public class MainGameActTest {
    /**
     * Log tags whose messages the tests count with logs().
     */
    private static final String ADS = "AdsManagerHelper", EVENT = "EventReporter";
    private Application app;
    /**
     * Where the activity writes its install versions, foreground time and review count; the
     * assertions read them back from here.
     */
    private final AppPrefs prefs = AppPrefs.getInstance();

    /**
     * Static fields and getInstance objects keep their values from test to test. Each one is set
     * back to its start value here, so listeners, the started count or a logged cold launch cannot
     * leak from one test into the next.
     */
    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        MainGameAct.isGameManageBackKey = true;
        LaunchFlags.coldLaunchLogged = false;
        DeviceHelper.appLoadingComplate = false;
        StartupGuard.initialized = false;
        StartupGuard.getInstance().adsEnabled = true;
        AdsManagerHelper.getInstance().onDestory();
        PayManagerTemplate.getInstance().onDestroy();
        ActivityStackHelper stack = ActivityStackHelper.getInstance(app);
        stack.listeners.clear();
        ReflectionHelpers.setField(stack, "startedCount", 0);
    }

    /**
     * commit() writes at once, so the activity sees the value as soon as this returns.
     */
    private void online(String key, String value) {
        app.getSharedPreferences("online_config", 0).edit().putString(key, value).commit();
    }

    /**
     * Counts the log lines under tag whose message contains part. An empty part matches every line
     * for that tag.
     */
    private static int logs(String tag, String part) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(i -> i.msg.contains(part)).count();
    }

    private static ActivityController<MainGameAct> game() {
        return Robolectric.buildActivity(MainGameAct.class);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends a down then an up event and returns only whether the down was consumed, which is what
     * the key test asserts.
     */
    private static boolean key(Activity act, int code) {
        boolean down = act.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code));
        act.dispatchKeyEvent(new KeyEvent(ACTION_UP, code));
        return down;
    }

    /**
     * The launch-image test uses this to fetch the view that addWelcomeImageView has just added to
     * the content frame.
     */
    private static View lastContent(Activity act) {
        ViewGroup content = act.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Setup must register the activity with ActManager and StartupGuard and request a permission
     * with code 2333. It must record "1.0" as both the first-install and last-run version, allow
     * drawing into the cutout (mode 1) and keep the screen on. With isBluetoothGames true, the
     * Bluetooth stub is initialised along with the share and game-service stubs.
     */
    @Test
    public void startUpSetsUpTheScreenAndItsProviders() {
        online("isBluetoothGames", "true");
        ActivityController<MainGameAct> c = game().setup();
        MainGameAct act = c.get();
        assertSame(act, ActManager.getInstance().finisher);
        assertSame(act, StartupGuard.getInstance().activity);
        assertEquals(2333, shadowOf(act).getLastRequestedPermission().requestCode);
        assertEquals("1.0", prefs.getString("first_install_version", null));
        assertEquals("1.0", prefs.getString("last_run_version", null));
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        assertEquals(1, lp.layoutInDisplayCutoutMode);
        assertNotEquals(0, lp.flags & FLAG_KEEP_SCREEN_ON);
        ServiceLocator locator = ServiceLocator.getInstance();
        assertTrue(((ShareProviderStub) locator.getService(ShareProvider.class)).initialised);
        assertTrue(((GoogleGameServiceProviderStub) locator.getService(GoogleGameServiceProvider.class)).initialised);
        BlueToothProviderStub bluetooth = (BlueToothProviderStub) locator.getService(BlueToothProvider.class);
        assertTrue(bluetooth.initialised);
        // The keyboard listener: a root taller than the visible frame is a keyboard shown.
        View decor = act.getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        // Doubling the decor height without touching the visible frame must make the listener set
        // system UI visibility flags again after they were cleared to 0.
        decor.layout(0, 0, decor.getWidth(), decor.getHeight() * 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertNotEquals(0, decor.getSystemUiVisibility());
        // Foreground time reaches ActivityTracker when the app goes to the background.
        idle(5000);
        // The result must reach the Bluetooth stub, logged as requestCode/resultCode; RESULT_OK is
        // -1, hence "7/-1".
        act.onActivityResult(7, Activity.RESULT_OK, null);
        c.pause().stop().destroy();
        // The five idle seconds count as foreground time, so after stop the stored total is at
        // least 5000 ms.
        assertTrue(prefs.getLong("foreground_time", 0) >= 5000);
        assertEquals(1, logs("BlueToothProviderStub", "onActivityResult 7/-1"));
        // Destroy must shut the Bluetooth provider down again.
        assertFalse(bluetooth.initialised);
    }

    @Test
    public void notchProbe() {
        NotchInfo notch = NotchInfo.getInstance(app);
        notch.notchHeight = 80;
        notch.hasNotch = true;
        ActivityController<MainGameAct> c = game();
        // The flag is set before create, so the assertion below can see the notch callback clear
        // it.
        c.get().getWindow().addFlags(FLAG_FULLSCREEN);
        c.create();
        // A stored height calls back at once: a notched portrait screen leaves full screen.
        assertEquals(0, c.get().getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        // None stored: on API 28+ the cutout is read once the window is up (none here).
        notch.notchHeight = 0;
        // With no stored height, hasNotch keeps its preset true through create. It turns false
        // only after the window is visible and idle(0) runs the queued cutout read.
        c = game().create();
        assertTrue(notch.hasNotch);
        c.start().resume().visible();
        idle(0);
        assertFalse(notch.hasNotch);
    }

    /**
     * Each volume key must move STREAM_MUSIC by one step (5 to 6, then back to 5). While
     * isGameManageBackKey is true, other keys are consumed and back does not finish. Once it is
     * false, back finishes unless setForbiddenBackPress(true) is in force.
     */
    @Test
    public void keysFollowTheGameRules() {
        MainGameAct act = game().setup().get();
        AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(act, KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(act, KEYCODE_VOLUME_DOWN);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(key(act, KEYCODE_A));
        key(act, KEYCODE_BACK);
        assertFalse(act.isFinishing());
        MainGameAct.isGameManageBackKey = false;
        assertFalse(key(act, KEYCODE_A));
        act.setForbiddenBackPress(true);
        key(act, KEYCODE_BACK);
        assertFalse(act.isFinishing());
        act.setForbiddenBackPress(false);
        key(act, KEYCODE_BACK);
        assertTrue(act.isFinishing());
    }

    /**
     * Touches pass through until the launch image is added, and are consumed after that. Hiding
     * the image only works once delayPlayInterstital is true. Removal waits for
     * appLoadingComplate, then runs an animation that detaches the view within 150 ms.
     */
    @Test
    public void launchImageCoversTheGameUntilItHasLoaded() {
        MainGameAct act = game().setup().get();
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(act.dispatchTouchEvent(touch));
        act.addWelcomeImageView();
        idle(0);
        View image = lastContent(act);
        assertEquals(R.drawable.drawable_welcome_center, shadowOf(image.getBackground()).getCreatedFromResId());
        assertTrue(act.dispatchTouchEvent(touch));
        act.setWelcomeImageViewVisibility(View.INVISIBLE);
        assertEquals(View.VISIBLE, image.getVisibility());
        online("delayPlayInterstital", "true");
        act.setWelcomeImageViewVisibility(View.INVISIBLE);
        assertEquals(View.INVISIBLE, image.getVisibility());
        act.removeWeclomeBg();
        idle(1000);
        assertNotNull(image.getParent());
        DeviceHelper.appLoadingComplate = true;
        act.removeWeclomeBg();
        assertNotNull(image.getAnimation());
        idle(150);
        assertNull(image.getParent());
        // Other channels in landscape: the full-screen landscape picture.
        RuntimeEnvironment.setQualifiers("+land");
        // Setting the package's app_channel meta-data to huawei, with landscape qualifiers, must
        // make the next activity pick drawable_welcome2 instead of the centred drawable.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("app_channel", "huawei");
        act = game().setup().get();
        act.addWelcomeImageView();
        assertEquals(R.drawable.drawable_welcome2, shadowOf(lastContent(act).getBackground()).getCreatedFromResId());
    }

    /**
     * The close-system-dialogs receiver exists from setup, but broadcasts ask for an interstitial
     * only after initCommonView. Of the three reasons sent after it, two must ask. Stop adds a
     * third request, and destroy unregisters the receiver.
     */
    @Test
    public void homeKeyAndBackgroundAskForAnInterstitial() {
        ActivityController<MainGameAct> c = game().setup();
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        assertEquals(1, shadowOf(app).getReceiversForIntent(home).size());
        app.sendBroadcast(home);
        idle(0);
        assertEquals(0, logs(ADS, "willShowInterstitial"));
        c.get().initCommonView();
        app.sendBroadcast(home);
        app.sendBroadcast(new Intent(home).putExtra("reason", "assist"));
        app.sendBroadcast(new Intent(home).putExtra("reason", "recentapps"));
        idle(0);
        assertEquals(2, logs(ADS, "willShowInterstitial"));
        c.pause().stop();
        assertEquals(3, logs(ADS, "willShowInterstitial"));
        c.destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(home).size());
    }

    /**
     * With adsEnabled false, initCommonView must leave interstitials off; with it true, it turns
     * them on. Each lifecycle call and forwarded callback must then leave a log line under the
     * listed tag. The Bluetooth stub must log nothing, and destroy must kill the process.
     */
    @Test
    public void lifecycleAndInitReachManagersAndProviders() {
        ActivityController<MainGameAct> c = game().setup();
        MainGameAct act = c.get();
        StartupGuard.getInstance().adsEnabled = false;
        act.initCommonView();
        assertTrue(AdsManagerHelper.getInstance().isNoPlayInterstitial());
        StartupGuard.getInstance().adsEnabled = true;
        act.initCommonView();
        assertFalse(AdsManagerHelper.getInstance().isNoPlayInterstitial());
        c.pause();
        act.onConfigurationChanged(new Configuration(act.getResources().getConfiguration()));
        act.onTrimMemory(80);
        act.onActivityResult(7, Activity.RESULT_OK, null);
        c.stop().destroy();
        String[][] expected = {{ADS, "startRquestAds", "onResume", "onPause", "onConfigurationChanged",
                "onTrimMemory 80", "onActivityResult 7/-1", "onGameActDestroy"},
                {"PayManagerTemplate", "onResume", "onPause", "onStop", "onActivityResult 7/-1"},
                {"GoogleGameServiceStub", "onResume", "onActivityResult 7/-1"},
                {"AccountLoginStub", "onActivityResult 7/-1"}};
        // Each row is a tag followed by message parts expected under it. The failure message names
        // the tag and part that had no log line.
        for (String[] row : expected) {
            for (int i = 1; i < row.length; i++) {
                assertNotEquals(row[0] + " " + row[i], 0, logs(row[0], row[i]));
            }
        }
        assertEquals(0, logs("BlueToothProviderStub", ""));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The exit dialog is shown and logged once, and its exit button logs click_exit and finishes.
     * A second showExitGame on the finishing activity leaves the show count at 1. With
     * ShowExitInterstitialAd true, a fresh activity requests the exit interstitial once and
     * finishes.
     */
    @Test
    public void exitAsksThenClosesTheGame() {
        MainGameAct act = game().setup().get();
        act.showExitGame();
        assertEquals(1, logs(EVENT, "exit_dialog_show"));
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_dialog_exit).performClick();
        assertEquals(1, logs(EVENT, "click_exit"));
        assertTrue(act.isFinishing());
        act.showExitGame();
        assertEquals(1, logs(EVENT, "exit_dialog_show"));
        online("ShowExitInterstitialAd", "true");
        act = game().setup().get();
        act.showExitGame();
        assertEquals(1, logs(ADS, "exitInterstitial"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void commentAndFeedbackOpenTheirPages() {
        MainGameAct act = game().setup().get();
        MainGameAct.showCommentForResult(act);
        assertEquals(0, prefs.getInt("review_shown_count", 0));
        online("CommentType", "1");
        MainGameAct.showCommentForResult(act);
        assertEquals(1, prefs.getInt("review_shown_count", 0));
        online("CommentType", "0");
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName()));
        PackageManager pm = app.getPackageManager();
        // Reusing the launcher activity's ResolveInfo makes the store intent resolvable, so the
        // activity can start it.
        shadowOf(pm).addResolveInfoForIntent(store, pm.resolveActivity(pm.getLaunchIntentForPackage(act.getPackageName()), 0));
        MainGameAct.showCommentForResult(act);
        assertEquals(store.getData(), shadowOf(act).getNextStartedActivity().getData());
        assertEquals(2, prefs.getInt("review_shown_count", 0));
        MainGameAct.showFeedback(act);
        Intent mail = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + act.getString(R.string.feedback_email), mail.getDataString());
    }

    /**
     * Gaining focus twice must report the cold-launch duration only once but log app_resume twice.
     * reset clears LaunchFlags.coldLaunchLogged so this run starts from a first launch.
     */
    @Test
    public void firstFocusReportsTheColdLaunchOnce() {
        ActivityController<MainGameAct> c = game().setup();
        c.windowFocusChanged(true);
        c.windowFocusChanged(false);
        c.windowFocusChanged(true);
        idle(0);
        assertEquals(1, logs(EVENT, "_duration_ms"));
        assertEquals(2, logs(EVENT, "event=app_resume"));
    }

    /**
     * A 1.3 system font scale must come out as 1 in the activity's configuration.
     */
    @Test
    public void fontScaleStaysOne() {
        RuntimeEnvironment.setFontScale(1.3f);
        assertEquals(1f, game().setup().get().getResources().getConfiguration().fontScale, 0f);
    }

    /**
     * With camera and image permissions granted, two restores from a saved Bundle must start
     * WelcomeGameAct, and only once: the second read finds no further started activity.
     */
    @Test
    public void restoreInAFreshProcessRestartsFromTheLauncher() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        game().create(new Bundle());
        game().create(new Bundle());
        assertEquals(WelcomeGameAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
