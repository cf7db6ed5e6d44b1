/*
 * Holds one listener list per callback interface and adds each registered object to every list
 * whose interface it implements, so one trace can receive several kinds of events. The lists are
 * copy-on-write, so callers such as TrafficTraceManager can iterate them while others register or
 * unregister. A single shared instance is reached through getInstance.
 */
package com.meituan.metrics.traffic;

import com.meituan.metrics.traffic.trace.TraceCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息回调注册表
 */
public class TrafficTraceRegistry {

    private static final TrafficTraceRegistry INSTANCE = new TrafficTraceRegistry();

    public static TrafficTraceRegistry getInstance() {
        return INSTANCE;
    }

    private final List<MapTrafficCallback> traceListeners = new CopyOnWriteArrayList<>();
    private final List<TimeTrafficCallback> hostListeners = new CopyOnWriteArrayList<>();
    private final List<DetailTrafficCallback> detailListeners = new CopyOnWriteArrayList<>();
    private final List<JsonTrafficCallback> reportListeners = new CopyOnWriteArrayList<>();
    /**
     * requestListeners holds record listeners and responseListeners holds snapshot listeners,
     * whatever the field names suggest.
     */
    private final List<TrafficRecordSaver.RecordListener> requestListeners = new CopyOnWriteArrayList<>();
    private final List<TrafficSampler.SnapshotListener> responseListeners = new CopyOnWriteArrayList<>();

    private TrafficTraceRegistry() {

    }

    /**
     * The checks are independent rather than else-if, so a TrafficTraceBase, being both a
     * RecordListener and a SnapshotListener, lands in both requestListeners and responseListeners.
     * Registering the same object twice adds it twice.
     */
    public void register(TraceCallback trace) {
        if (trace instanceof MapTrafficCallback) {
            traceListeners.add((MapTrafficCallback) trace);
        }
        if (trace instanceof TimeTrafficCallback) {
            hostListeners.add((TimeTrafficCallback) trace);
        }
        if (trace instanceof DetailTrafficCallback) {
            detailListeners.add((DetailTrafficCallback) trace);
        }
        if (trace instanceof JsonTrafficCallback) {
            reportListeners.add((JsonTrafficCallback) trace);
        }
        if (trace instanceof TrafficRecordSaver.RecordListener) {
            requestListeners.add((TrafficRecordSaver.RecordListener) trace);
        }
        if (trace instanceof TrafficSampler.SnapshotListener) {
            responseListeners.add((TrafficSampler.SnapshotListener) trace);
        }
    }

    /**
     * List remove drops only the first matching entry, so an object that was registered twice
     * stays in each list once.
     */
    public void unregister(TraceCallback trace) {
        if (trace instanceof MapTrafficCallback) {
            traceListeners.remove(trace);
        }
        if (trace instanceof TimeTrafficCallback) {
            hostListeners.remove(trace);
        }
        if (trace instanceof DetailTrafficCallback) {
            detailListeners.remove(trace);
        }
        if (trace instanceof JsonTrafficCallback) {
            reportListeners.remove(trace);
        }
        if (trace instanceof TrafficRecordSaver.RecordListener) {
            requestListeners.remove(trace);
        }
        if (trace instanceof TrafficSampler.SnapshotListener) {
            responseListeners.remove(trace);
        }
    }


    /**
     * These getters return the live lists, not copies, so a caller that adds or removes through
     * them changes the registry itself.
     */
    public final List<MapTrafficCallback> getTraceListeners() {
        return traceListeners;
    }

    public final List<TimeTrafficCallback> getHostListeners() {
        return hostListeners;
    }

    public final List<DetailTrafficCallback> getDetailListeners() {
        return detailListeners;
    }

    public final List<JsonTrafficCallback> getReportListeners() {
        return reportListeners;
    }

    public final List<TrafficRecordSaver.RecordListener> getRequestListeners() {
        return requestListeners;
    }

    public final List<TrafficSampler.SnapshotListener> getResponseListeners() {
        return responseListeners;
    }
}
