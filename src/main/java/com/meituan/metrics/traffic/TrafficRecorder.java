package com.meituan.metrics.traffic;

import android.content.Context;

/**
 * Hands each traffic record to the record listeners of TrafficTraceRegistry.
 */
public class TrafficRecorder {
    private static final TrafficRecorder INSTANCE = new TrafficRecorder();

    public static TrafficRecorder getInstance() {
        return INSTANCE;
    }

    public void record(Context context, TrafficRecord record, int type) {
        if (record == null) {
            return;
        }
        for (TrafficRecordSaver.RecordListener listener : TrafficTraceRegistry.getInstance().getRequestListeners()) {
            listener.onRecord(record, type);
        }
    }
}
