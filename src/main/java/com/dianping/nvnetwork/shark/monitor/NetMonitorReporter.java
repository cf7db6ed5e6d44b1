package com.dianping.nvnetwork.shark.monitor;

/**
 * Receives the statuses that the request-result policies find.
 */
public interface NetMonitorReporter {
    void report(NetMonitorEvent event);
}
