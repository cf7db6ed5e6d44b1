package com.dianping.nvnetwork.shark.monitor.util;

/**
 * The clock of the request-result policies.
 */
public class TimeUtil2 {
    public static long now() {
        return System.currentTimeMillis();
    }
}
