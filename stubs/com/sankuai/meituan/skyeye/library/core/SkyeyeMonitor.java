// Stand-in for the skyeye monitor SDK's success reporter (outside code): keeps each report
// ("business/module/event") with its parameters, countable.
package com.sankuai.meituan.skyeye.library.core;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SkyeyeMonitor {
    private static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    private SkyeyeMonitor() {
    }

    public static void reportSuccess(String business, String module, String event, Map<String, Object> params) {
        REPORTS.add(business + "/" + module + "/" + event + (params == null ? "" : " " + params));
    }

    public static void reportFailed(String business, String module, String event, String description, Map<String, Object> params) {
        REPORTS.add(business + "/" + module + "/" + event + " " + description + (params == null ? "" : " " + params));
    }

    /** Reports so far, in order. */
    public static List<String> reports() {
        return REPORTS;
    }
}
