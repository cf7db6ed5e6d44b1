/*
 * Posts a check to the main thread that loads a class by name. If loading fails, its stack trace
 * goes to NBridge.main1 with code 11. If that call also fails, the original loading error is
 * logged through LoganLog.
 */
package com.meituan.mtshadow.util;

import android.os.Handler;
import android.os.Looper;

import com.meituan.mtshadow.NBridge;

public final class ShadowLoadChecker {

    public static void checkOnMainThread() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            checkShadowClass();
        });
    }

    private static void checkShadowClass() {
        try {
            Class.forName("mts.ll.dd.ee.aa.ff.a.b.c");
        } catch (Throwable e) {
            try {
                NBridge.main1(11, e.getStackTrace());
            } catch (Throwable t) {
                LoganLog.logException(e);
            }
        }
    }
}
