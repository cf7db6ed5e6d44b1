/*
 * Sums each record's total bytes under a key that the subclass's keyOf picks, keeping one running
 * sum per distinct key. onRecord skips disabled traces and null records. buildTraceJson turns the
 * map into one JSON field per key, and onTraceEnd clears the map for the next period. The map is
 * only touched under the object's lock.
 */
package com.meituan.metrics.traffic.trace;

import com.meituan.metrics.traffic.TrafficConfig;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficTraceBase;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A detail trace: while enabled, adds up the bytes of the requests by a key of each request (page, URI, host) and
 * reports the bytes per key.
 */
public abstract class KeyedTrafficTrace extends TrafficTraceBase {
    private final Map<String, Long> bytes = new LinkedHashMap<>();

    public KeyedTrafficTrace(String name) {
        super(name);
    }

    /**
     * Called outside the lock for every enabled, non-null record; the result is the map key.
     */
    protected abstract String keyOf(TrafficRecord record);

    @Override
    public void onRecord(TrafficRecord record, int type) {
        if (!isEnabled() || record == null) {
            return;
        }
        // keyOf runs before the lock is taken, so URL parsing does not hold up other threads.
        String key = keyOf(record);
        synchronized (this) {
            Long sum = bytes.get(key);
            // The first record for a key starts from 0; records of 100 and 50 bytes under one host
            // leave 150.
            bytes.put(key, (sum == null ? 0 : sum) + record.total);
        }
    }

    @Override
    public synchronized Object buildTraceJson(String date, TrafficConfig trafficConfig) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Long> entry : bytes.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            return json;
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public synchronized void onTraceEnd(String date) {
        bytes.clear();
    }
}
