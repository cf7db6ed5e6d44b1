/*
 * Sends reports about named APIs to PvMonitor. initMonitor must run first with a non-null context
 * and a positive appId; until then PvMonitor.getInstance returns null, so the pv4 call in
 * reportFakeApi throws and the catch only prints the stack trace.
 */
package com.meituan.mtshadow.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.mtshadow.util.DebugLog;

public final class FakeApiReporter {
    public static void initMonitor(Context context, int appId) {
        if (context != null && appId > 0) {
            PvMonitor.init(context, appId);
        }
    }

    public static void reportFakeApi(String apiName, int returnValue, long pvValue) {
        // Logged before the checks, so even a rejected report leaves a warning.
        DebugLog.logWarn("[*] Warn", "raptorFakeAPI", apiName + " = " + pvValue);

        try {
            // Reports only a non-empty name with a non-negative pvValue; a pvValue above
            // Integer.MAX_VALUE wraps when cast to int.
            if (!TextUtils.isEmpty(apiName) && pvValue >= 0) {
                PvMonitor
                        .getInstance()
                        .pv4(0, apiName, 0, 8, returnValue, 0, 0, (int) pvValue, null, null);
                DebugLog.logWarn("[*] Warn", "raptorFakeAPI", apiName + " done");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
