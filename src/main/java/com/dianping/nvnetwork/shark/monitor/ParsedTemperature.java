/*
 * A lazily created singleton used as the StatusCallback. A status that comes with a snapshot first
 * stamps that snapshot with the current time, stores it and keeps it as latest. Every status, with
 * or without a snapshot, is then passed to NetQualityMonitor.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.content.Context;

/**
 * Keeps the snapshots that the request-result policies report with a status, and hands the status
 * on to the NetQualityMonitor.
 */
class ParsedTemperature implements StatusCallback {
    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    private static volatile ParsedTemperature instance;
    private final MonitorRecordStore store = new MonitorRecordStore();
    private volatile NetQualitySnapshot latest;

    static ParsedTemperature getInstance(Context context) {
        if (instance == null) {
            synchronized (ParsedTemperature.class) {
                if (instance == null) {
                    instance = new ParsedTemperature();
                }
            }
        }
        return instance;
    }

    NetQualitySnapshot getLatestSnapshot() {
        return latest;
    }

    @Override
    public void onStatus(NetMonitorStatus status, NetQualitySnapshot record) {
        if (record != null) {
            record.timestamp = System.currentTimeMillis();
            store.put(record);
            latest = record;
        }
        NetQualityMonitor.getInstance().updateStatus(status);
    }
}
