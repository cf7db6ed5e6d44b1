/*
 * Takes queued traffic messages, each carrying a TrafficRecord in obj, and routes them by message
 * code. Both save codes go to TrafficRecordSaver with the code passed along, and the detail code
 * goes to TrafficReporter. Messages are dropped when the metrics context or the record is missing.
 */
package com.meituan.metrics.traffic;

import android.content.Context;

import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.report.TrafficReporter;
import com.meituan.metrics.util.MessageHandler;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 存储和上报流量
 */
public class TrafficMessageHandler extends MessageHandler {

    private static final String TAG = "TrafficProcessor";

    /**
     * 输入存储
     */
    public static final int TYPE_SAVE_TRAFFIC = 1000;

    static final int TYPE_SAVE_TRAFFIC_P1 = 1001;

    static final int TYPE_REPORT_DETAIL = 1002;

    TrafficMessageHandler(ScheduledExecutorService handler) {
        super(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        Context context = MetricsManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        // The cast assumes that every message posted to this handler carries a TrafficRecord in
        // obj.
        TrafficRecord data = (TrafficRecord) msg.obj;
        if (data == null) {
            return;
        }
        switch (msg.what) {
            case TYPE_SAVE_TRAFFIC:
            case TYPE_SAVE_TRAFFIC_P1:
                TrafficRecordSaver.getInstance().save(context, data, msg.what);
                break;
            case TYPE_REPORT_DETAIL:
                // Records without detail are skipped, so a detail message needs detail filled in
                // before it is posted.
                if (data.detail != null) {
                    TrafficReporter.getInstance().report(data);
                }
                break;
            default:
                break;
        }
    }
}
