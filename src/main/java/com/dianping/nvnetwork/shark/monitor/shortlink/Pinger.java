package com.dianping.nvnetwork.shark.monitor.shortlink;

/**
 * Probes a domain over a short link when the policy asks for one.
 */
public interface Pinger {
    void ping(String domain, int delayMillis);
}
