package com.common.route.account;

import android.content.Context;
import android.content.Intent;

/**
 * Account sign-in service, found through the service locator.
 */
public interface AccountLoginProvider {

    /** The login types this provider offers, as a JSON text. */
    String serverLoginSupportItemInfo();

    /** Signs the current user out. */
    void doAccountLoginOff();

    /** 1 while a user is signed in, otherwise 0. */
    int serverLoginState();

    /** Called once the game's first scene has loaded. */
    void initInGameFirstSceneLoadEnd(Context context);

    /** The signed-in user as JSON, or "" when nobody is signed in. */
    String serverLoginGetUserInfo(boolean withToken);

    /** Signs in with the given login type and token; the result goes to the registered LoginCallback. */
    void loginComStatic(int type, String tokenData);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
