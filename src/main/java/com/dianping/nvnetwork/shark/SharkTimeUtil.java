package com.dianping.nvnetwork.shark;

/**
 * The clock of the shark tunnels and their monitor.
 */
public class SharkTimeUtil {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
