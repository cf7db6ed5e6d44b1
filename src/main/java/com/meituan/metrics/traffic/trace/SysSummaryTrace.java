/*
 * Sums nothing itself: each report reads the daily totals stored under "metrics_sys_traffic_" plus
 * the date passed in, and returns them as JSON with seven byte fields.
 */
package com.meituan.metrics.traffic.trace;

import com.meituan.metrics.traffic.TrafficConfig;
import com.meituan.metrics.traffic.TrafficTraceBase;
import com.meituan.metrics.util.TrafficData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The system's count of the app's traffic for the day (the daily totals the traffic providers store).
 */
public class SysSummaryTrace extends TrafficTraceBase {
    public SysSummaryTrace() {
        super("sysSummary");
    }

    @Override
    public Object buildTraceJson(String date, TrafficConfig trafficConfig) {
        TrafficData stats = new TrafficData();
        // When nothing is stored under the key, the new TrafficData keeps its zero fields, so the
        // report shows all zeros.
        TrafficData.initFromCIP("metrics_sys_traffic_" + date, stats);
        try {
            return new JSONObject().put("total", stats.total).put("rxBytes", stats.rxBytes)
                    .put("txBytes", stats.txBytes).put("wifiBytes", stats.wifiBytes)
                    .put("mobileBytes", stats.mobileBytes).put("foregroundBytes", stats.foregroundBytes)
                    .put("backgroundBytes", stats.backgroundBytes);
        } catch (JSONException e) {
            // A JSON failure returns an empty string.
            return "";
        }
    }
}
