// Stand-in for the KNB container's account-platform set-up (a host that is not rebuilt): keeps the app's platform id
// and whether it was started.
package com.sankuai.meituan.android.knb;

import android.content.Context;

public class f_2 {
    private static volatile String platformAppId;
    private static volatile boolean started;

    public static void a(String appId) {
        platformAppId = appId;
    }

    public static void a(Context context) {
        started = true;
    }

    public static String appId() {
        return platformAppId;
    }

    public static boolean isStarted() {
        return started;
    }
}
