/*
 * One eager singleton holds the preferences handle that init opens. TgcStore, BusinessDataManager
 * and the device page read and write through it, so init has to run before their values persist.
 */
package com.meituan.ssologin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store ("sso_login_prefs"). Before init every read gives its default and
 * writes are dropped.
 */
public final class PrefsManager {
    private static final PrefsManager INSTANCE = new PrefsManager();
    private SharedPreferences prefs;

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app, and calling init again just
        // reopens the same file.
        prefs = context.getSharedPreferences("sso_login_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        if (prefs != null) {
            // apply writes to disk in the background, and later reads through prefs already see
            // the new value.
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public String getString(String key, String def) {
        return prefs == null ? def : prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void remove(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }
}
