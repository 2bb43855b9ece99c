package sdk.core.common.login;

/**
 * Receives sign-in results: code 1 signed in (info is the user JSON), 0 failed (info says why).
 */
public interface LoginCallback {
    void onLoginResult(int code, String info);
}
