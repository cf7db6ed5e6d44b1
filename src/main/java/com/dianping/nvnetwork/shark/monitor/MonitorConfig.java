package com.dianping.nvnetwork.shark.monitor;

/**
 * Switches and limits of the net-quality monitor.
 */
class MonitorConfig {
    private static final MonitorConfig INSTANCE = new MonitorConfig();

    private volatile boolean enabled = true;

    static MonitorConfig getInstance() {
        return INSTANCE;
    }

    boolean isEnabled() {
        return enabled;
    }

    /** Requests that must run at once before throughput is measured. */
    int getMinConcurrentRequests() {
        return ThroughputCalculator.MIN_THRESHOLD;
    }

    /** Bytes a measurement window must receive to count. */
    int getMinReceivedBytes() {
        return 16 * 1024;
    }
}
