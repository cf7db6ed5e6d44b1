// Stand-in for the passport SDK's failure reporter to skyeye (outside code): keeps each report
// ("business/module/event: description") with its parameters, countable.
package com.meituan.passport.exception.monitor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PassportMonitor {
    private static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    private PassportMonitor() {
    }

    public static void reportFailure(String business, String module, String event, String description,
                                     Map<String, Object> params) {
        REPORTS.add(business + "/" + module + "/" + event + ": " + description + (params == null ? "" : " " + params));
    }

    /** Reports so far, in order. */
    public static List<String> reports() {
        return REPORTS;
    }
}
