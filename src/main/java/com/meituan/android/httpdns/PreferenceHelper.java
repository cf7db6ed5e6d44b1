/*
 * Gives HTTP-DNS a single process-wide wrapper around its private SharedPreferences file for
 * string reads and writes.
 */
package com.meituan.android.httpdns;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * HTTP-DNS's own preferences file.
 */
class PreferenceHelper {
    private static final String NAME = "httpdns_prefs";
    private static volatile PreferenceHelper instance;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    static PreferenceHelper getPreferences(Context context) {
        // Double-checked locking on the volatile instance creates the wrapper once; contexts
        // passed in later calls are ignored.
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    // Using the application context keeps the singleton from holding an Activity.
                    instance = new PreferenceHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    void setString(String key, String value) {
        // apply() writes to disk in the background, while the new value can be read from memory at
        // once.
        prefs.edit().putString(key, value).apply();
    }
}
