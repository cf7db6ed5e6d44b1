/*
 * Builds one map-SDK load report for a map view and hands it to MapReport.mapCatReport. The string
 * tags come from the caller's map info plus the map type and texture flag. The float values hold
 * the total load time and the time of each tracked step.
 */
package com.meituan.android.mrn.component.map.utils;

import com.sankuai.meituan.mapsdk.mapcore.report.MapReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a map view's load time, with its load steps, to the map SDK's reporter.
 */
public final class MapReporter {
    private MapReporter() {
    }

    public static void report(int mapType, LoadTrackers.LoadTracker tracker, long totalTime, boolean texture,
                              Map<String, String> mapInfo) {
        Map<String, String> tags = new HashMap<>();
        if (mapInfo != null) {
            tags.putAll(mapInfo);
        }
        // These are put after mapInfo, so they replace any entries of the same name that mapInfo
        // carried.
        tags.put("mapType", String.valueOf(mapType));
        tags.put("texture", String.valueOf(texture));
        Map<String, Float> values = new HashMap<>();
        values.put("MRNMapLoadTime", (float) totalTime);
        if (tracker != null) {
            for (Map.Entry<String, Long> step : tracker.getSteps().entrySet()) {
                // For example, a step "create" with 120 becomes the value "MRNMapLoadTime_create"
                // = 120.0.
                values.put("MRNMapLoadTime_" + step.getKey(), (float) step.getValue());
            }
        }
        MapReport.mapCatReport(tags, values);
    }
}
