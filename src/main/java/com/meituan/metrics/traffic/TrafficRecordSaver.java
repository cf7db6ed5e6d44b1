package com.meituan.metrics.traffic;

import com.meituan.metrics.traffic.trace.TraceCallback;

/**
 * Where traffic records go once recorded.
 */
public class TrafficRecordSaver {

    /**
     * Told each traffic record with the type it was recorded under (1000: saved, 1001: saved at P1).
     */
    public interface RecordListener extends TraceCallback {
        void onRecord(TrafficRecord record, int type);
    }
}
