package com.dianping.nvnetwork.shark.monitor;

/**
 * A status found by a request-result policy: where it comes from (its source) and the status.
 */
public class NetMonitorEvent {
    public final int source;
    public final NetMonitorStatus status;

    public NetMonitorEvent(int source, NetMonitorStatus status) {
        this.source = source;
        this.status = status;
    }
}
