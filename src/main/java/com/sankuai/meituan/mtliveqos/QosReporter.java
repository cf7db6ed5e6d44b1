package com.sankuai.meituan.mtliveqos;

import android.content.Context;
import android.util.Log;

import com.sankuai.meituan.mtliveqos.model.MetricRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the live/VOD quality reports: metrics (numeric values with string tags, about one
 * record) and counted events. The reports are kept for the monitoring upload and written to the log.
 */
public class QosReporter {

    /** One report as it was made. */
    public static final class Report {
        public final MetricRecord record;
        public final Map<String, Float> values;
        public final Map<String, String> tags;
        public final String event;

        Report(MetricRecord record, Map<String, Float> values, Map<String, String> tags, String event) {
            this.record = record;
            this.values = values;
            this.tags = tags;
            this.event = event;
        }
    }

    private static final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

    public static void reportMetrics(Context context, MetricRecord record, Map<String, Float> values, Map<String, String> tags) {
        reports.add(new Report(record, new HashMap<>(values), new HashMap<>(tags), null));
        Log.i("QosReporter", values + " " + tags);
    }

    public static void reportEvent(Context context, Map<String, String> tags, String event) {
        reports.add(new Report(null, Collections.<String, Float>emptyMap(), new HashMap<>(tags), event));
        Log.i("QosReporter", event + " " + tags);
    }

    public static List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
