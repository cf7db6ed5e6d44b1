package com.meituan.metrics.traffic;

import android.content.Context;

import com.meituan.metrics.util.MessageHandler;
import com.sankuai.android.jarvis.Jarvis;

/**
 * Hands each traffic record to the record listeners of TrafficTraceRegistry, then to the traffic message handler,
 * which saves it (types 1000, 1001) or reports its detail (1002) on the metrics thread.
 */
public class TrafficRecorder {
    private static final TrafficRecorder INSTANCE = new TrafficRecorder();
    private final TrafficMessageHandler handler =
            new TrafficMessageHandler(Jarvis.newSingleThreadScheduledExecutor("metrics-traffic-record"));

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
        handler.sendMessage(new MessageHandler.Message(type, record));
    }
}
