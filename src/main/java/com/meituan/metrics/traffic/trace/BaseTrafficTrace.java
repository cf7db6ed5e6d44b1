/*
 * Keeps four running sums (request count, total, received and sent bytes), all changed and read
 * under the object's lock. onRecord drops records while the trace is disabled and drops null
 * records, then hands the rest to onTrafficRecord. buildTraceJson reports the current sums, and
 * onTraceEnd sets them back to zero so each trace period starts empty.
 */
package com.meituan.metrics.traffic.trace;

import com.meituan.metrics.traffic.TrafficConfig;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficTraceBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A summary trace: while enabled, it adds up the requests it is told (count, total, received and sent bytes) and
 * reports the sums.
 */
public class BaseTrafficTrace extends TrafficTraceBase {
    private long count;
    private long total;
    private long rxBytes;
    private long txBytes;

    public BaseTrafficTrace(String name, boolean enabled) {
        super(name);
        setEnabled(enabled);
    }

    @Override
    public void onRecord(TrafficRecord record, int type) {
        // Subclasses that override onTrafficRecord can read record fields without their own null
        // check, because nulls stop here.
        if (isEnabled() && record != null) {
            onTrafficRecord(record, type);
        }
    }

    public synchronized void onTrafficRecord(TrafficRecord record, int type) {
        // Two records of 100 and 50 total bytes leave count at 2 and total at 150.
        count++;
        total += record.total;
        rxBytes += record.rxBytes;
        txBytes += record.txBytes;
    }

    @Override
    public synchronized Object buildTraceJson(String date, TrafficConfig trafficConfig) {
        try {
            return new JSONObject().put("count", count).put("total", total).put("rxBytes", rxBytes).put("txBytes", txBytes);
        } catch (JSONException e) {
            // A JSON failure reports an empty string instead of an object.
            return "";
        }
    }

    @Override
    public synchronized void onTraceEnd(String date) {
        count = total = rxBytes = txBytes = 0;
    }
}
