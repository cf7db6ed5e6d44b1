// Stand-in for the map SDK's reporter (outside code: sends to the monitoring service). Keeps the
// reports in memory instead of sending them.
package com.sankuai.meituan.mapsdk.mapcore.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MapReport {

    private static final List<Object[]> reports = Collections.synchronizedList(new ArrayList<Object[]>());

    /** A metric report: tags and values. */
    public static void mapCatReport(Map<String, String> tags, Map<String, Float> values) {
        reports.add(new Object[]{"cat", tags, values});
    }

    /** An alarm report: its parameters. */
    public static void mapAlarmReport(Map<String, String> params) {
        reports.add(new Object[]{"alarm", params});
    }

    public static List<Object[]> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
