/*
 * Typed reads and writes on the "app_prefs" SharedPreferences through a single static instance.
 * Each call looks the file up from StartupGuard's app context, so setAppContext must run before
 * the first call. Writes use apply: memory is updated at once and disk is written later.
 */
package base.core.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import base.core.app.StartupGuard;

/** Typed access to the app's SharedPreferences "app_prefs". */
public class AppPrefs {
    private static final AppPrefs INSTANCE = new AppPrefs();

    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on each call rather than cached, because INSTANCE is created with the class,
     * possibly before the app context exists.
     */
    private SharedPreferences prefs() {
        return StartupGuard.getAppContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        // apply does not wait for disk, but a getInt right after still sees the new value.
        prefs().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int def) {
        // As with SharedPreferences generally, reading a key stored with another type throws
        // ClassCastException.
        return prefs().getInt(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }
}
