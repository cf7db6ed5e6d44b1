// Stand-in for the web container's shared storage (a key-value store that web pages and native code share):
// values kept in the app's SharedPreferences.
package com.dianping.titans.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class j {
    private static final String PREFS_NAME = "titans_shared_storage";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The value stored under the key, or null. */
    public static String a(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Stores the value under the key (a null value removes it); mode is the web page's storage level. */
    public static void a(Context context, String key, String value, int mode) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }
}
