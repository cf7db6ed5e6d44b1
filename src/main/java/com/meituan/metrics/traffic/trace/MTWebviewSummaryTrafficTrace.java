/*
 * Turns per-resource traffic sizes reported from MTWebview into TrafficRecord entries, and limits
 * the traffic this trace accumulates to records of that kind. onMTWebviewReceiveValue parses a
 * JSON array, and reportResources builds one record per http resource, tags it with the
 * "mtWebview" source and hands it to TrafficRecorder. onTrafficRecord forwards to the base trace
 * only the records that carry that same source. logResult separately reports a result code and an
 * action to the monitor.
 */
package com.meituan.metrics.traffic.trace;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.context.ContextProvider;
import com.meituan.android.common.metricx.utils.MetricsLogger;
import com.meituan.android.common.monitor.MonitorReporter;
import com.meituan.metrics.traffic.TrafficRecord;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MTWebviewSummaryTrafficTrace extends BaseTrafficTrace {

    private static final String TAG = "MTWebviewSummaryTrafficTrace";
    private final Gson gson = new Gson();

    public MTWebviewSummaryTrafficTrace() {
        super("mtwebviewSummary", true);
    }

    @Override
    public void onTrafficRecord(TrafficRecord trafficRecord, int i) {
        // only records created from MTWebview resources are counted here
        if (trafficRecord.getDetail() != null && TextUtils.equals("mtWebview", trafficRecord.getDetail().source)) {
            super.onTrafficRecord(trafficRecord, i);
        }
    }

    public void onMTWebviewReceiveValue(String value) {
        try {
            Type type = new TypeToken<ArrayList<MTWebviewTrafficUnit>>() {
            }.getType();
            ArrayList<MTWebviewTrafficUnit> array = gson.fromJson(value, type);
            if (array == null || array.isEmpty()) {
                return;
            }
            Context context = ContextProvider.getInstance().getContext();
            for (MTWebviewTrafficUnit trafficUnit : array) {
                // Units with a null or empty resources list are skipped instead of failing the
                // whole batch.
                ArrayList<ResourceUnit> resources = trafficUnit.resources;
                if (resources != null && !resources.isEmpty()) {
                    reportResources(context, resources);
                }
            }
        } catch (Throwable e) {
            MetricsLogger.error(TAG, "onMTWebviewReceiveValue error:", e.getMessage());
        }
    }

    private void reportResources(Context context, ArrayList<ResourceUnit> resources) {
        for (ResourceUnit unit : resources) {
            // Skips null or empty urls and any url not starting with "http", which still admits
            // https; the example unit gives total = rxBytes = 1200 and referer "nil".
            if (!TextUtils.isEmpty(unit.url) && unit.url.startsWith("http")) {
                TrafficRecord trafficRecord = new TrafficRecord(unit.url);
                trafficRecord.total = unit.size;
                trafficRecord.rxBytes = unit.size;
                String referer =  TextUtils.isEmpty(unit.referer) ? "nil" : unit.referer;
                trafficRecord.setMTWebviewReferer(referer);
                TrafficRecord.Detail detail = new TrafficRecord.Detail();
                detail.source = "mtWebview";
                trafficRecord.setDetail(detail);
                com.meituan.metrics.traffic.TrafficRecorder.getInstance().record(context, trafficRecord, com.meituan.metrics.traffic.TrafficMessageHandler.TYPE_SAVE_TRAFFIC);
            }
        }
    }

    /**
     * Sends the result and action as optional fields of a log tagged with TAG on the general
     * channel.
     */
    public void logResult(int result, String action) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        map.put("action", action);
        MonitorReporter.report(new Log.Builder("").optional(map).tag(TAG).generalChannelStatus(true).build());
    }

    private class MTWebviewTrafficUnit {
        ArrayList<ResourceUnit> resources;

    }

    private class ResourceUnit {
        long size;
        String referer = "";
        String url = "";
    }
}
