package com.meituan.ssologin.utils.cat;

import android.content.Context;

import com.meituan.ssologin.utils.AppUtils;

/**
 * Holds the app id the network reports of the SDK are filed under.
 */
public final class CatHelper {
    private static final CatHelper INSTANCE = new CatHelper();
    private volatile int appId = -1;

    public static CatHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int appId) {
        this.appId = appId;
        AppUtils.log(this, "cat init, appId: " + appId);
    }

    public int getAppId() {
        return appId;
    }
}
