package com.meituan.passport;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The signed-in user's profile fields (name, avatar url, ...) as web pages push them, kept in the
 * "passport_user_info" preferences.
 */
public final class UserInfoStore {
    private static volatile UserInfoStore instance;
    private final SharedPreferences prefs;

    private UserInfoStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("passport_user_info", Context.MODE_PRIVATE);
    }

    public static UserInfoStore getInstance(Context context) {
        if (instance == null) {
            synchronized (UserInfoStore.class) {
                if (instance == null) {
                    instance = new UserInfoStore(context);
                }
            }
        }
        return instance;
    }

    /** Stores every field of the data; a null value removes the field. */
    public void update(JSONObject data) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (data.isNull(key)) {
                editor.remove(key);
            } else {
                editor.putString(key, String.valueOf(data.opt(key)));
            }
        }
        editor.apply();
    }
}
