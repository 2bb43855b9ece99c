package base.core.app;

/** Told when the app as a whole goes to the foreground or the background. */
public interface ActivityStateListener {
    void onForeground();

    void onBackground();
}
