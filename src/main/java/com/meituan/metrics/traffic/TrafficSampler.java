package com.meituan.metrics.traffic;

import com.meituan.metrics.traffic.trace.TraceCallback;
import com.meituan.metrics.util.TrafficStats;

/**
 * Samples the app's traffic totals.
 */
public class TrafficSampler {

    /**
     * Told each sampled total.
     */
    public interface SnapshotListener extends TraceCallback {
        void onTrafficSnapshot(TrafficStats snapshot);
    }
}
