package com.sankuai.xm.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM SDK's event reporter: keeps each reported event (its key and values) in order.
 */
public class MonitorReporter {

    private static final List<Map<String, Object>> REPORTS = new ArrayList<>();

    public static void report(String key, Map<String, Object> values) {
        Map<String, Object> event = new HashMap<>(values);
        event.put("key", key);
        synchronized (REPORTS) {
            REPORTS.add(event);
        }
    }

    public static List<Map<String, Object>> getReports() {
        synchronized (REPORTS) {
            return Collections.unmodifiableList(new ArrayList<>(REPORTS));
        }
    }
}
