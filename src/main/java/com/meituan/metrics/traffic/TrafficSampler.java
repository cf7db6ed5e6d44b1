package com.meituan.metrics.traffic;

import com.meituan.metrics.traffic.trace.TraceCallback;
import com.meituan.metrics.util.TrafficStats;

/**
 * Samples the app's traffic totals: the bytes of the records saved in this process. Each saved record gives a new
 * sample, which the snapshot listeners of TrafficTraceRegistry are told.
 */
public class TrafficSampler {
    private static final TrafficSampler INSTANCE = new TrafficSampler();
    private long rxBytes;
    private long txBytes;

    public static TrafficSampler getInstance() {
        return INSTANCE;
    }

    /**
     * Told each sampled total.
     */
    public interface SnapshotListener extends TraceCallback {
        void onTrafficSnapshot(TrafficStats snapshot);
    }

    void add(long rx, long tx) {
        TrafficStats snapshot = new TrafficStats();
        synchronized (this) {
            rxBytes += rx;
            txBytes += tx;
            snapshot.rxBytes = rxBytes;
            snapshot.txBytes = txBytes;
        }
        for (SnapshotListener listener : TrafficTraceRegistry.getInstance().getResponseListeners()) {
            listener.onTrafficSnapshot(snapshot);
        }
    }
}
