package lib.common.core.welcome;

/**
 * Marks the owner of a welcome flow. A helper keeps the callback it was started with in
 * {@link WelcomeHelper#callbackInterface} while the flow runs.
 */
public interface WelcomeCallback {
}
