// Stand-in for the metrics SDK's page speed meter (outside library): the time of each named step of a page since
// the meter was made; a report keeps the steps with the caller's extra fields (nothing is sent), countable.
package com.meituan.metrics.speedmeter;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageSpeedMeter {
    private static final List<Map<String, Object>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private final String page;
    private final long start = SystemClock.elapsedRealtime();
    private final Map<String, Long> steps = new LinkedHashMap<>();

    private PageSpeedMeter(String page) {
        this.page = page;
    }

    public static PageSpeedMeter create(Object page) {
        return new PageSpeedMeter(page == null ? "" : page.getClass().getName());
    }

    public synchronized void recordStep(String step) {
        steps.put(step, SystemClock.elapsedRealtime() - start);
    }

    public synchronized void report(Map extra) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("page", page);
        report.putAll(steps);
        if (extra != null) {
            for (Object key : extra.keySet()) {
                report.put(String.valueOf(key), extra.get(key));
            }
        }
        REPORTS.add(report);
    }

    /** The reports made so far, oldest first. */
    public static List<Map<String, Object>> getReports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }
}
