package sdk.core.common.login;

/**
 * Holds the game's login callback, which sign-in providers report to.
 */
public class LoginHolder {
    public static LoginHolder instance;

    /** The app runs on the Huawei channel. */
    public boolean huawei;
    public LoginCallback callback;

    public LoginHolder() {
    }

    public void register(boolean huawei, LoginCallback callback) {
        this.huawei = huawei;
        this.callback = callback;
    }
}
