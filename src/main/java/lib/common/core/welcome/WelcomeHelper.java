package lib.common.core.welcome;

import android.os.Handler;
import android.os.Looper;

import lib.common.core.welcome.act.ActManager;
import lib.common.core.welcome.act.api.WelcomeActInterface;

/**
 * Runs the welcome flow: the splash is shown, a splash timer runs, and when it ends the helper
 * jumps on by calling initSuccess() on the current welcome screen. A jump that falls due while
 * paused waits for {@link #resume()}. The plain class is also used as a holder for the state
 * fields that WelcomeAct saves when it is destroyed mid-flow.
 */
public class WelcomeHelper {

    public static final int SPLASH_NONE = 0;
    public static final int SPLASH_SHOWN = 1;

    public static final int TIMER_NOT_STARTED = 0;
    public static final int TIMER_RUNNING = 1;
    public static final int TIMER_DONE = 2;

    public static final int JUMP_NONE = 0;
    public static final int JUMP_PENDING = 1;
    public static final int JUMP_DONE = 2;

    /** The callback the running flow started with; null before init(). */
    public WelcomeCallback callbackInterface;
    /** The callback of the current screen, set by WelcomeAct on every create. */
    public WelcomeCallback callback;
    public int splashState = SPLASH_NONE;
    /** State of a splash ad; kept and carried over with the others (there is no splash ad here). */
    public int adsState;
    public int timerState = TIMER_NOT_STARTED;
    public int jumpState = JUMP_NONE;
    public boolean finished;
    public boolean isPaused;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            timerState = TIMER_DONE;
            jump();
        }
    };

    /** How long the splash stays before the jump, in milliseconds. */
    protected long splashMillis() {
        return 0L;
    }

    /**
     * Starts the flow with the current callback: the splash is shown and the timer runs.
     * A flow that is already under way (or restored) is not started twice.
     */
    public void init() {
        if (finished || timerState != TIMER_NOT_STARTED) {
            return;
        }
        callbackInterface = callback;
        splashState = SPLASH_SHOWN;
        startTimer();
    }

    /** The screen is in front again: a jump that waited for it runs now. */
    public void resume() {
        isPaused = false;
        if (jumpState == JUMP_PENDING) {
            jump();
        }
    }

    /** Stops the splash timer. */
    public void release() {
        handler.removeCallbacks(timerTask);
    }

    /** Carries on from state copied over from a destroyed screen's helper. */
    public void restore() {
        if (timerState == TIMER_DONE || jumpState == JUMP_PENDING) {
            jump();
        } else if (timerState == TIMER_RUNNING) {
            startTimer();
        }
    }

    private void startTimer() {
        timerState = TIMER_RUNNING;
        handler.removeCallbacks(timerTask);
        handler.postDelayed(timerTask, splashMillis());
    }

    private void jump() {
        if (finished) {
            return;
        }
        if (isPaused) {
            jumpState = JUMP_PENDING;
            return;
        }
        jumpState = JUMP_DONE;
        finished = true;
        ActManager manager = ActManager.getInstance();
        WelcomeActInterface act = manager.welcomeActRef == null ? null : manager.welcomeActRef.get();
        if (act != null) {
            act.initSuccess();
        }
    }
}
