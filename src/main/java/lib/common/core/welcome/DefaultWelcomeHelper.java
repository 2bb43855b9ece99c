package lib.common.core.welcome;

/**
 * Keeps the splash on screen for a minimum time before going on.
 */
public class DefaultWelcomeHelper extends WelcomeHelper {

    public static final long MIN_SPLASH_MILLIS = 2000L;

    @Override
    protected long splashMillis() {
        return MIN_SPLASH_MILLIS;
    }
}
