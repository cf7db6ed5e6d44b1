package com.dianping.nvnetwork.shark.monitor.longlink;

/**
 * Sends a probe over the long link when the policy asks for one.
 */
public interface Pinger {
    void ping(int delayMillis);
}
