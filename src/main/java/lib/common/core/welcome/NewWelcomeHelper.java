package lib.common.core.welcome;

/**
 * Goes on as soon as the splash is ready (on the next main-loop turn).
 */
public class NewWelcomeHelper extends WelcomeHelper {

    @Override
    protected long splashMillis() {
        return 0L;
    }
}
