/*
 * Robolectric test of the hand-off from the welcome screen to the game screen.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The launch: the launcher screen runs its welcome flow and hands on to the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void welcomeScreenStartsTheGameAndFinishes() {
        WelcomeGameAct welcome = Robolectric.buildActivity(WelcomeGameAct.class).setup().windowFocusChanged(true).get();
        // Three seconds of main-looper time let the welcome screen's posted work run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainGameAct.class.getName(), next.getComponent().getClassName());
        // The welcome screen must finish itself rather than stay under the game screen.
        assertTrue(welcome.isFinishing());
    }
}
