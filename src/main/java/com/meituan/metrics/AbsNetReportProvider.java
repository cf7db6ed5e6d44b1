package com.meituan.metrics;

import org.json.JSONObject;

import java.util.Map;

/**
 * What the network report providers hand on: one record per request, its tags (times, colour, extra) and its
 * details (timings and sizes).
 */
public abstract class AbsNetReportProvider {

    public static class ReportRecord {
        public final Map<String, Object> tags;
        public final JSONObject details;

        public ReportRecord(Map<String, Object> tags, JSONObject details) {
            this.tags = tags;
            this.details = details;
        }
    }
}
