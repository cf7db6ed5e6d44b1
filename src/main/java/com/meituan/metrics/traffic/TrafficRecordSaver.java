package com.meituan.metrics.traffic;

import android.content.Context;

import com.meituan.metrics.traffic.trace.TraceCallback;

/**
 * Where traffic records go once recorded: saving one adds it to the app's traffic totals (TrafficSampler).
 */
public class TrafficRecordSaver {
    private static final TrafficRecordSaver INSTANCE = new TrafficRecordSaver();

    public static TrafficRecordSaver getInstance() {
        return INSTANCE;
    }

    /**
     * Told each traffic record with the type it was recorded under (1000: saved, 1001: saved at P1).
     */
    public interface RecordListener extends TraceCallback {
        void onRecord(TrafficRecord record, int type);
    }

    public void save(Context context, TrafficRecord record, int type) {
        TrafficSampler.getInstance().add(record.rxBytes, record.txBytes);
    }
}
