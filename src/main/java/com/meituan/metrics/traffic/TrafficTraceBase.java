/*
 * Gives traffic traces a no-op base that plugs into record, snapshot and lifecycle callbacks, so a
 * subclass overrides only the hooks it needs.
 */
package com.meituan.metrics.traffic;

import com.meituan.metrics.Trace;
import com.meituan.metrics.util.TrafficStats;

public class TrafficTraceBase extends Trace implements TrafficRecordSaver.RecordListener, TrafficSampler.SnapshotListener, TraceLifecycle {

    public TrafficTraceBase(String name) {
        super(name);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onRecord(TrafficRecord record, int url_type) {

    }

    @Override
    public void onTrafficSnapshot(TrafficStats snapshot) {

    }

    @Override
    public Object buildTraceJson(String date, TrafficConfig trafficConfig) {
        // Returns an empty string by default, so a trace that doesn't override this adds an empty
        // value under its name in the report JSON.
        return "";
    }

    @Override
    public void onTraceEnd(String date) {

    }
}
