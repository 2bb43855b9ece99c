/*
 * Drives WelcomeGameAct under Robolectric through its splash flow and reads the results from log
 * tags and the started-activity queue. The flow covers swallowing back and deciding in
 * onSplashReady, from the tracked activity list and task-root state, whether to finish and launch
 * MainGameAct. It also covers handing its WelcomeHelper state across destroy and recreate, holding
 * the jump while paused, and startup reporting. Shared state lives in singletons and statics (the
 * ActivityStackHelper list, AdsAnalytics.savedWelcomeHelper, AutoTestFlags.enabled), so reset
 * clears it first. The main looper is advanced by explicit amounts to reach timed steps.
 */
package com.common.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.common.common.UserApp;
import com.common.common.act.WelcomeAct;
import com.renralin.core.AdsAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import base.core.app.util.ActivityStackHelper;
import base.core.app.util.AutoTestFlags;
import lib.common.core.welcome.WelcomeHelper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeGameActTest {
    /**
     * The live list ActivityStackHelper keeps for the app; splash rewrites it to stage each case.
     */
    List<Activity> tracked;

    @Before
    public void reset() {
        tracked = ActivityStackHelper.getInstance(UserApp.curApp()).activities;
        tracked.clear();
        AdsAnalytics.savedWelcomeHelper = null;
        AutoTestFlags.enabled = false;
        ShadowLog.clear();
    }

    /**
     * Joins messages one per line, so a test can match several messages in order.
     */
    static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) sb.append(i.msg).append('\n');
        return sb.toString();
    }

    static void idle(int ms) {
        // Advances the main looper clock by ms, running whatever becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static boolean startedGame(Activity a) {
        // Drains every started activity, so a later call only sees starts made after this one.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && MainGameAct.class.getName().equals(next.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void backIsSwallowed() {
        WelcomeGameAct w = Robolectric.setupActivity(WelcomeGameAct.class);
        assertTrue(w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    // tracked list, then expected: finishing, started the game
    void splash(WelcomeGameAct w, boolean finishing, boolean game, Activity... list) {
        tracked.clear();
        tracked.addAll(Arrays.asList(list));
        // Reset so that each call judges finishing from this call alone.
        shadowOf(w).resetIsFinishing();
        w.onSplashReady();
        assertEquals(finishing, w.isFinishing());
        assertEquals(game, startedGame(w));
    }

    @Test
    public void relaunchNotTaskRoot() {
        WelcomeGameAct w = Robolectric.setupActivity(WelcomeGameAct.class);
        Activity other = new Activity();
        shadowOf(w).setIsTaskRoot(true);
        // As task root, it neither finishes nor launches, even with itself last. When it is not
        // task root, a list of itself alone or of other activities only also leaves it running and
        // reports nothing.
        splash(w, false, false, other, w);
        shadowOf(w).setIsTaskRoot(false);
        splash(w, false, false, w);
        splash(w, false, false, other, other);
        assertEquals("", logs("EventReporter"));
        // With another activity last, it finishes without launching and reports
        // start_act_exception naming that last activity's class.
        splash(w, true, false, w, other);
        assertTrue(logs("EventReporter").contains("start_act_exception level=1 params={last_act_name=android.app.Activity}"));
        // With itself last, it finishes, launches the game and reports its own class.
        splash(w, true, true, other, w);
        assertTrue(logs("EventReporter").contains("last_act_name=" + WelcomeGameAct.class.getName()));
        // A VIEW intent with a data URI makes the list that failed before both finish and launch,
        // and reports start_act_scheme.
        w.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("comopen://x")));
        splash(w, true, true, w, other);
        assertTrue(logs("EventReporter").contains("event=start_act_scheme"));
    }

    @Test
    public void relaunchOverTheGameShowsIt() {
        Robolectric.setupActivity(MainGameAct.class);
        ActivityController<WelcomeGameAct> c = Robolectric.buildActivity(WelcomeGameAct.class).setup();
        shadowOf(c.get()).setIsTaskRoot(false);
        c.windowFocusChanged(true);
        idle(3000);
        // With a MainGameAct already created, focus plus 3000 ms makes the welcome finish without
        // starting another, naming MainGameAct in its report.
        assertTrue(c.get().isFinishing());
        assertFalse(startedGame(c.get()));
        assertTrue(logs("EventReporter").contains("last_act_name=" + MainGameAct.class.getName()));
    }

    @Test
    public void destroyedMidFlowIsRestored() {
        ActivityController<WelcomeGameAct> c = Robolectric.buildActivity(WelcomeGameAct.class).setup().windowFocusChanged(true);
        idle(500);
        WelcomeHelper h = c.get().helper;
        // Set mid-flow so the saved value can be traced into the next instance.
        c.get().initState = 7;
        // Destroying mid-flow parks the helper and init state in AdsAnalytics statics, with the
        // timer still running.
        c.pause().stop().destroy();
        WelcomeHelper saved = AdsAnalytics.savedWelcomeHelper;
        assertEquals(7, AdsAnalytics.savedInitState);
        assertSame(h.callbackInterface, saved.callbackInterface);
        assertEquals(WelcomeHelper.TIMER_RUNNING, saved.timerState);

        // A new instance adopts the saved state, already counting the splash as shown, and still
        // reaches the game.
        ActivityController<WelcomeGameAct> c2 = Robolectric.buildActivity(WelcomeGameAct.class).setup();
        assertEquals(7, c2.get().initState);
        assertSame(saved.callbackInterface, c2.get().helper.callbackInterface);
        assertEquals(WelcomeHelper.SPLASH_SHOWN, c2.get().helper.splashState);
        idle(3000);
        assertTrue(startedGame(c2.get()));
        c2.pause().stop().destroy();
        // Destroying after the flow has completed leaves no saved helper.
        assertNull(AdsAnalytics.savedWelcomeHelper);
    }

    @Test
    public void pauseResumeFinishAndPausedJump() {
        ActivityController<WelcomeGameAct> c = Robolectric.buildActivity(WelcomeGameAct.class).setup().windowFocusChanged(true);
        idle(100);
        // Paused at 100 ms, the jump is held through 3000 ms and happens on resume. Pause, resume
        // and splash teardown are logged in that order.
        c.pause();
        idle(3000);
        assertFalse(startedGame(c.get()));
        c.resume();
        assertTrue(startedGame(c.get()));
        assertTrue(logs("AdsManagerHelper").contains("StarActPause\nStarActResume\nonDestroySplash WelcomeGameAct"));
    }

    @Test
    public void autoTestMeasuredOnFirstResumeOnly() {
        AutoTestFlags.enabled = true;
        ActivityController<WelcomeGameAct> c = Robolectric.buildActivity(WelcomeGameAct.class).setup();
        c.pause().resume();
        // The pattern spans the whole log, so the second resume must add no line; the logged name
        // is com.common.game/.StartAct.
        assertTrue(logs("AUTOTEST_WELCOME_DISPLAY").matches("com.common.game/.StartAct: \\+\\d+ms\n"));
    }

    @Test
    public void initAppTaskAndSetBIsInitReady() {
        WelcomeAct a = Robolectric.setupActivity(WelcomeAct.class);
        // WelcomeAct's initAppTask reaches its ready state with the timer running.
        a.initAppTask();
        assertEquals(WelcomeAct.WELCOME_ACT_INIT_READY_STATE, a.initState);
        assertEquals(WelcomeHelper.TIMER_RUNNING, a.helper.timerState);
        WelcomeGameAct g = Robolectric.setupActivity(WelcomeGameAct.class);
        // setBIsInitReady stores its argument as given, here -1.
        g.setBIsInitReady(-1);
        assertEquals(-1, g.initState);
        assertEquals(WelcomeHelper.TIMER_RUNNING, g.helper.timerState);
        g = Robolectric.setupActivity(WelcomeGameAct.class);
        // WelcomeGameAct's initAppTask leaves initState at 0 and logs initAds instead.
        g.initAppTask();
        assertEquals(0, g.initState);
        assertEquals(WelcomeHelper.TIMER_RUNNING, g.helper.timerState);
        assertTrue(logs("AdsManagerHelper").contains("initAds WelcomeGameAct"));
    }
}
