/*
 * Process-wide holder of the current network quality status, which starts as GOOD. updateStatus,
 * visible only within the package, stores the new status with a wall-clock timestamp. It then
 * notifies every registered listener synchronously on the caller's thread, whether or not the
 * status changed. The latency, jitter and loss getters read the latest snapshot from
 * ParsedTemperature and return 0 when no snapshot exists.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.support.annotation.NonNull;

import com.dianping.nvnetwork.NVGlobal;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetQualityMonitor {

    /**
     * The copy-on-write set lets listeners be added or removed while updateStatus iterates, and it
     * ignores duplicate registrations.
     */
    private final Set<NetMonitorListener> listeners = new CopyOnWriteArraySet<>();
    private volatile long lastUpdateTime;
    private volatile NetMonitorStatus status;
    private static volatile NetQualityMonitor instance;

    private NetQualityMonitor() {
        status = NetMonitorStatus.GOOD;
    }

    public static NetQualityMonitor getInstance() {
        if (instance == null) {
            synchronized (NetQualityMonitor.class) {
                if (instance == null) {
                    instance = new NetQualityMonitor();
                }
            }
        }
        return instance;
    }

    void updateStatus(@NonNull NetMonitorStatus status) {
        this.status = status;
        // lastUpdateTime stays 0 until the first update.
        lastUpdateTime = System.currentTimeMillis();
        for (NetMonitorListener listener : listeners) {
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public NetMonitorStatus getStatus() {
        return status;
    }

    public void addListener(@NonNull NetMonitorListener historyData) {
        listeners.add(historyData);
    }

    public void removeListener(@NonNull NetMonitorListener historyData) {
        listeners.remove(historyData);
    }

    public double getLatency() {
        // Each getter fetches the latest snapshot on its own, so calling two getters in a row can
        // read values from different snapshots.
        NetQualitySnapshot snapshot = ParsedTemperature.getInstance(NVGlobal.context()).getLatestSnapshot();
        return snapshot != null ? snapshot.getLatency() : 0;
    }

    public double getJitter() {
        NetQualitySnapshot snapshot = ParsedTemperature.getInstance(NVGlobal.context()).getLatestSnapshot();
        return snapshot != null ? snapshot.getJitter() : 0;
    }

    public double getLossRate() {
        NetQualitySnapshot snapshot = ParsedTemperature.getInstance(NVGlobal.context()).getLatestSnapshot();
        return snapshot != null ? snapshot.getLossRate() : 0;
    }

}
