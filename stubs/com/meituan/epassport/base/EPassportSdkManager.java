// Stand-in for the EPassport (merchant sign-in) SDK's entry point (a sign-in service, not rebuilt): the signed-in
// merchant's token is what the SDK's login stored in its preferences ("epassport_sdk", key "token"); logout forgets it
// and tells the caller.
package com.meituan.epassport.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.singleton.h;
import com.meituan.epassport.base.network.ResultCallback;

public class EPassportSdkManager {
    public static final String PREFS = "epassport_sdk";
    public static final String KEY_TOKEN = "token";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in merchant's token, or null when no one is signed in. */
    public static String getToken() {
        Context context = h.a();
        return context == null ? null : prefs(context).getString(KEY_TOKEN, null);
    }

    public static void logout(Context context, ResultCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFailure("no context");
            }
            return;
        }
        prefs(context).edit().remove(KEY_TOKEN).apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
