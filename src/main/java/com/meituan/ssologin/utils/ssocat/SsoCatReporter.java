package com.meituan.ssologin.utils.ssocat;

import android.os.SystemClock;

import com.meituan.ssologin.utils.AppUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the SDK's request results (name, code, duration) and metrics, in order.
 */
public final class SsoCatReporter {
    private static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    private SsoCatReporter() {
    }

    public static void reportRequest(String name, int code, long start) {
        REPORTS.add(name + ":" + code);
        AppUtils.log("SsoCatReporter", name + " code " + code + " in " + (SystemClock.uptimeMillis() - start) + " ms");
    }

    public static void reportMetric(String name, float value) {
        REPORTS.add(name + "=" + value);
    }

    /** Reports so far, as "name:code" or "metric=value". */
    public static List<String> reports() {
        return REPORTS;
    }
}
