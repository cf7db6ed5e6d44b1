/*
 * Wraps one private SharedPreferences file that is opened lazily and shared by all callers. Every
 * getter and setter goes through getPrefs. Writes use apply, so they return before the data
 * reaches disk.
 */
package com.meituan.android.loader.impl.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static String PREFS_NAME = "dynlaoder";

    public static final String KEY_VERSION_CHECK_ENABLE = "version_check_enable";
    public static final String KEY_DIFF_MODE = "diffMode";
    public static final String KEY_ENABLE = "enable";

    /**
     * volatile, so the double-checked lock in getPrefs hands other threads a fully built instance.
     */
    private static volatile SharedPreferences prefs;

    /**
     * Only the first call's context is used, and it is reduced to the application context so the
     * stored reference does not keep an Activity alive. Later calls ignore their context argument.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (PrefsHelper.class) {
                if (prefs == null) {
                    prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public static void putBoolean(String key, boolean val, Context context) {
        getPrefs(context).edit().putBoolean(key, val).apply();
    }

    public static boolean getBoolean(String key, boolean defaultVal, Context context) {
        return getPrefs(context).getBoolean(key, defaultVal);
    }

    public static void putString(String key, String val, Context context) {
        getPrefs(context).edit().putString(key, val).apply();
    }

    public static String getString(String key, String defaultVal, Context context) {
        return getPrefs(context).getString(key, defaultVal);
    }

    public static void putInt(String key, int value, Context context) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultVal, Context context) {
        return getPrefs(context).getInt(key, defaultVal);
    }

    public static void remove(String key, Context context) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * Removes every key in this file, including the KEY_ constants above.
     */
    public static void clear(Context context) {
        getPrefs(context).edit().clear().apply();
    }
}
