// Stand-in for the player report API (outside code: sends player metrics to the monitoring service).
// Keeps each report (key and values) in memory.
package com.sankuai.meituan.player.report.api;

import com.sankuai.meituan.player.vodlibrary.ReportContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Reporter {
    private static final List<Object[]> reports = Collections.synchronizedList(new ArrayList<Object[]>());

    public static void report(ReportContext context, String key, Map<String, Object> values) {
        reports.add(new Object[]{context, key, new HashMap<>(values)});
    }

    public static List<Object[]> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
