/*
 * Estimates downstream bandwidth from received-byte counters while enough requests run at once.
 * Callers report each request by key through recordRequest, refreshRequest and finishRequest,
 * which keep pendingRequests current. Once its size reaches threshold, updateMeasurement snapshots
 * the clock and the received bytes. On finishRequest, computeThroughput turns the byte delta into
 * Kbps for McManager, and measuring restarts. Expiry, overflow, a stale request time or reset
 * drops the snapshot, so each sample covers a window of sustained concurrency.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.net.TrafficStats;
import android.support.annotation.NonNull;

import com.dianping.nvnetwork.shark.SharkTimeUtil;
import com.dianping.nvnetwork.util.LogUtil;
import com.dianping.nvtunnelkit.utils.TrafficUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class ThroughputCalculator {
    static final int MIN_THRESHOLD = 2;
    static final int IDLE_TIMEOUT_MS = 8000;
    private static final int MAX_THRESHOLD = 5;
    private static final int REQUEST_EXPIRY_MS = 3000;
    private static final int MAX_PENDING_REQUESTS = 128;
    private static final int PRUNE_INTERVAL_MS = 1500;
    /**
     * Zero means no measurement window is open, and computeThroughput and updateMeasurement both
     * test for that.
     */
    private long measureStartTime;
    private long measureStartBytes;
    /**
     * Set by reset; requests whose requestTime is earlier belong to the previous session and only
     * clear the window.
     */
    private long resetTime;
    private List<PendingRequest> pendingRequests = new LinkedList<>();
    /**
     * Concurrency needed to open a window; it starts at the configured minimum clamped to 1..5 and
     * can grow to 5 while measuring.
     */
    private int threshold = initialThreshold();
    private long lastPruneTime;

    /**
     * Equality and hash use only the key, so contains, indexOf and remove match a request by key
     * whatever its lastSeenTime.
     */
    static class PendingRequest {
        public String key;
        public long lastSeenTime;

        public PendingRequest(@NonNull String key) {
            this.key = key;
            this.lastSeenTime = currentTimeMillis();
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }

            if (object instanceof PendingRequest) {
                return key.equals(((PendingRequest) object).key);
            }

            return false;
        }
    }

    private static long currentTimeMillis() {
        return SharkTimeUtil.currentTimeMillis();
    }

    void recordRequest(@NonNull String key, long requestTime) {
        if (requestTime < resetTime) {
            // 丢弃老连接计算的时间
            resetMeasurement();
            return;
        }
        PendingRequest request = new PendingRequest(key);
        pruneExpired(request);
        // A duplicate key leaves the existing entry and its timestamp untouched; only a new key is
        // appended and can trigger the 128-entry trim.
        if (!pendingRequests.contains(request)) {
            pendingRequests.add(request);
            request.lastSeenTime = currentTimeMillis();
            trimPending();
        }
        updateMeasurement();
    }

    void refreshRequest(@NonNull String key) {
        PendingRequest request = new PendingRequest(key);
        pruneExpired(request);
        // Removing and re-adding replaces the entry with a fresh timestamp, which keeps a long
        // transfer from expiring after 3000 ms; unknown keys are ignored.
        if (pendingRequests.remove(request)) {
            pendingRequests.add(request);
            request.lastSeenTime = currentTimeMillis();
        }
    }

    void finishRequest(@NonNull String key) {
        PendingRequest request = new PendingRequest(key);
        pruneExpired(request);
        // Throughput is computed before the finished request is removed, so it still counts toward
        // the threshold check.
        double throughput = computeThroughput();
        if (throughput > 0) {
            McManager.getInstance().addDownstreamKbps(throughput);
            LogUtil.debug("ThroughputCalculate", "downstreamKbps = " + throughput + " Kbps");
            resetMeasurement();
            updateMeasurement();
        }
        // A key that is not tracked, for example because it was just pruned, only tries to open a
        // new window.
        if (pendingRequests.remove(request)) {
            if (pendingRequests.size() < threshold) {
                resetMeasurement();
            }
        } else {
            updateMeasurement();
        }
    }

    public void reset() {
        pendingRequests.clear();
        resetMeasurement();
        resetTime = currentTimeMillis();
    }

    /**
     * Any removal resets the measurement, because bytes counted so far came partly from a request
     * that is no longer tracked.
     */
    private void pruneExpired(@NonNull PendingRequest request) {
        int removeCount = 0;
        long currentTime = currentTimeMillis();
        // 单个元素快速检测
        int index = pendingRequests.indexOf(request);
        if (index >= 0) {
            if (currentTime - pendingRequests.get(index).lastSeenTime > REQUEST_EXPIRY_MS) {
                pendingRequests.remove(index);
                removeCount++;
            }
        }
        long passedFromLast = currentTime - lastPruneTime;
        // The full sweep runs at most once every 1500 ms; between sweeps only the given key is
        // checked.
        if (passedFromLast > PRUNE_INTERVAL_MS) {
            if (!pendingRequests.isEmpty()) {
                lastPruneTime = currentTimeMillis();
                List<PendingRequest> pruned = new ArrayList<>(2);
                Iterator<PendingRequest> it = pendingRequests.iterator();
                while (it.hasNext()) {
                    PendingRequest next = it.next();
                    if (next != null && currentTime - next.lastSeenTime > REQUEST_EXPIRY_MS) {
                        pruned.add(next);
                        removeCount++;
                    }
                }
                pendingRequests.removeAll(pruned);
            }
        }

        if (removeCount > 0) {
            resetMeasurement();
        }
    }

    private double computeThroughput() {
        if (measureStartTime <= 0) {
            return 0;
        }

        if (pendingRequests.size() < threshold) {
            return 0;
        }

        // 时间不合法或不在指定范围内的值不计算
        long passedTime = currentTimeMillis() - measureStartTime;
        if (passedTime <= 0) {
            return 0;
        }

        // Bytes are the delta since updateMeasurement; windows that received fewer than the
        // configured minimum are not reported.
        long receivedBytes = (readRxBytes() - measureStartBytes);
        LogUtil.debug("ThroughputCalculate", "bytesReceived = " + receivedBytes);
        if (receivedBytes < getMinBytes()) {
            return 0;
        }

        // 直接返回换算成kbps的数值
        double downstreamKbps = receivedBytes * 8 * 1.0 / passedTime;
        // A rate this low clears all pending requests as well as the window, rather than only
        // skipping the sample.
        if (downstreamKbps < 1.5) {
            pendingRequests.clear();
            resetMeasurement();
            return 0;

        }

        return Math.ceil(downstreamKbps);
    }

    /**
     * Over 128 entries the whole list is dropped instead of trimmed.
     */
    private void trimPending() {
        if (pendingRequests.size() > MAX_PENDING_REQUESTS) {
            pendingRequests.clear();
            resetMeasurement();
        }
    }

    private void resetMeasurement() {
        measureStartTime = 0;
        measureStartBytes = 0;
        resetThreshold();
    }

    private void updateMeasurement() {
        if (measureStartTime > 0) {
            adjustThreshold();
            return;
        }

        if (pendingRequests.size() < threshold) {
            return;
        }

        measureStartTime = currentTimeMillis();
        measureStartBytes = readRxBytes();
    }

    private void adjustThreshold() {
        threshold = Math.max(threshold, pendingRequests.size());
        threshold = Math.min(threshold, MAX_THRESHOLD);
    }

    /**
     * The threshold returns to its initial value only when fewer requests than that remain
     * pending; otherwise a raised threshold stays.
     */
    private void resetThreshold() {
        int initialThreshold = initialThreshold();
        if (pendingRequests.size() < initialThreshold) {
            threshold = initialThreshold;
        }
    }

    private int initialThreshold() {
        return Math.min(Math.max(MonitorConfig.getInstance().getMinConcurrentRequests(), 1), MAX_THRESHOLD);
    }

    private int getMinBytes() {
        return MonitorConfig.getInstance().getMinReceivedBytes();
    }

    /**
     * getUidRxBytes returns a non-positive value when per-UID stats are unsupported, so that case
     * and any thrown error fall back to TrafficUtils.
     */
    private long readRxBytes() {
        long rxByte;
        try {
            rxByte = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            if (rxByte <= 0) {
                rxByte = TrafficUtils.getRxBytes();
            }
        } catch (Throwable e) {
            rxByte = TrafficUtils.getRxBytes();
        }
        return rxByte;
    }

}
