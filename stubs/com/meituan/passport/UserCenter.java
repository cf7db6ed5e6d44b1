// Stand-in for the passport SDK's user center (a sign-in service, not rebuilt): a passport user is signed in
// while the passport user store holds a token (what the web pages stored); the SDK's start is the first call.
package com.meituan.passport;

import android.content.Context;
import android.text.TextUtils;

public final class UserCenter {
    private static volatile UserCenter instance;
    private final Context context;
    private final long initTime = System.currentTimeMillis();

    private UserCenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UserCenter getInstance(Context context) {
        if (instance == null) {
            synchronized (UserCenter.class) {
                if (instance == null) {
                    instance = new UserCenter(context);
                }
            }
        }
        return instance;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(context.getSharedPreferences("passport_user_info", Context.MODE_PRIVATE)
                .getString("token", null));
    }

    /** When the passport SDK started, in ms. */
    public long getPassportInitTime() {
        return initTime;
    }
}
