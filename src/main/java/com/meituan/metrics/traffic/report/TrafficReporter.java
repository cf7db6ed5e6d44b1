package com.meituan.metrics.traffic.report;

import com.meituan.metrics.traffic.MapTrafficCallback;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficTraceRegistry;

/**
 * Reports a request's traffic detail to the detail listeners of TrafficTraceRegistry (url, total bytes).
 */
public class TrafficReporter {
    private static final TrafficReporter INSTANCE = new TrafficReporter();

    public static TrafficReporter getInstance() {
        return INSTANCE;
    }

    public void report(TrafficRecord record) {
        for (MapTrafficCallback listener : TrafficTraceRegistry.getInstance().getTraceListeners()) {
            listener.report(record.url, record.total, 0, null, null);
        }
    }
}
