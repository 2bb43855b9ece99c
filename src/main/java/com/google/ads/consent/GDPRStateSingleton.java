package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The user's GDPR choice (data collection, personalised ads), kept in SharedPreferences.
 * A null context reads as "no choice yet" and is not saved.
 */
public class GDPRStateSingleton {
    private static final String TAG = "GDPRStateSingleton";
    private static final String PREFS = "gdpr_state";
    private static final String KEY_COLLECTION = "allow_collection";
    private static final String KEY_PRIVACY = "allow_personal_ads";
    private static final GDPRStateSingleton INSTANCE = new GDPRStateSingleton();

    public static GDPRStateSingleton getInstance() {
        return INSTANCE;
    }

    public void saveCollectionState(Context context, boolean allow) {
        save(context, KEY_COLLECTION, allow);
    }

    public void savePrivacyState(Context context, boolean allow) {
        save(context, KEY_PRIVACY, allow);
    }

    /** 0 before any choice; 12 both allowed, 13 collection only, 2 personalised ads only, 3 neither. */
    public int getGDPRStateCode(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs == null || !(prefs.contains(KEY_COLLECTION) || prefs.contains(KEY_PRIVACY))) {
            return 0;
        }
        boolean collect = prefs.getBoolean(KEY_COLLECTION, false);
        boolean ads = prefs.getBoolean(KEY_PRIVACY, false);
        if (collect) {
            return ads ? 12 : 13;
        }
        return ads ? 2 : 3;
    }

    /** The consent dialog may show while the user has made no choice yet. */
    public boolean checkCanShowDialog(Context context) {
        return getGDPRStateCode(context) == 0;
    }

    private void save(Context context, String key, boolean value) {
        SharedPreferences prefs = prefs(context);
        if (prefs == null) {
            Log.w(TAG, "no context, " + key + " not saved");
            return;
        }
        prefs.edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
