// Stand-in for the EPassport (merchant sign-in) SDK's entry point under another name (a sign-in service, not
// rebuilt): the same SDK as EpassportSdk, to which it hands on (token from the store "epassport_sdk", key "token";
// logout on the merchant server).
package com.meituan.epassport.base;

import android.content.Context;

import com.meituan.epassport.base.network.ResultCallback;
import com.meituan.epassport.base.network.g;

public class EPassportSdkManager {
    public static final String PREFS = "epassport_sdk";
    public static final String KEY_TOKEN = "token";

    /** The signed-in merchant's token, or null when no one is signed in. */
    public static String getToken() {
        return EpassportSdk.getToken();
    }

    public static void logout(Context context, ResultCallback callback) {
        EpassportSdk.logout(context, new g() {
            @Override
            public void a() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void a(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }
}
