// Stand-in for the account sign-in SDK (an AccountLoginProvider): there is no login server, so the
// sign-in is kept in memory: the token the game passes is accepted and gives a user id derived
// from it; results go to the LoginCallback registered in LoginHolder.
package com.common.route.stub;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.common.route.account.AccountLoginProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import sdk.core.common.login.LoginCallback;
import sdk.core.common.login.LoginHolder;

public class AccountLoginProviderStub implements AccountLoginProvider {
    private static final String TAG = "AccountLoginStub";

    public boolean initialised;
    private String userId;
    private int loginType;
    private String token;

    /** The one kind of sign-in this stand-in has: the token the game passes. */
    @Override
    public String serverLoginSupportItemInfo() {
        return new JSONArray().put("token").toString();
    }

    @Override
    public void doAccountLoginOff() {
        Log.d(TAG, "signed out " + userId);
        userId = null;
        token = null;
    }

    @Override
    public int serverLoginState() {
        return userId != null ? 1 : 0;
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        initialised = true;
        Log.d(TAG, "initInGameFirstSceneLoadEnd");
    }

    /** The signed-in user as JSON (the token too when withToken), or "" when nobody is signed in. */
    @Override
    public String serverLoginGetUserInfo(boolean withToken) {
        if (userId == null) {
            return "";
        }
        try {
            JSONObject info = new JSONObject().put("userId", userId).put("loginType", loginType);
            if (withToken) {
                info.put("token", token);
            }
            return info.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public void loginComStatic(int type, String tokenData) {
        if (TextUtils.isEmpty(tokenData)) {
            Log.d(TAG, "login type " + type + " refused: empty token");
            report(0, "empty token");
            return;
        }
        loginType = type;
        token = tokenData;
        userId = UUID.nameUUIDFromBytes(tokenData.getBytes(StandardCharsets.UTF_8)).toString();
        Log.d(TAG, "signed in " + userId + " with type " + type);
        report(1, serverLoginGetUserInfo(false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + "/" + resultCode);
    }

    private static void report(int code, String info) {
        LoginHolder holder = LoginHolder.instance;
        LoginCallback callback = holder == null ? null : holder.callback;
        if (callback != null) {
            callback.onLoginResult(code, info);
        }
    }
}
