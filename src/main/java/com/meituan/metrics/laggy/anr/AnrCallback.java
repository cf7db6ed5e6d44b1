/*
 * Declares the one method an ANR listener implements; detectType tells which of the two detection
 * kinds reported it.
 */
package com.meituan.metrics.laggy.anr;

import com.meituan.metrics.laggy.StackSample;

import org.json.JSONObject;

import java.util.List;

/** Told of an ANR the monitor detected. */
public interface AnrCallback {
    enum ANR_DETECT_TYPE {
        SIGNAL, WATCHDOG
    }

    void onAnrEvent(long time, String type, List<StackSample> results, ANR_DETECT_TYPE detectType, JSONObject message);
}
