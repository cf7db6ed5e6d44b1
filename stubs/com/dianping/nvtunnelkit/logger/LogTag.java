package com.dianping.nvtunnelkit.logger;

/**
 * Stand-in for the tunnel kit's log tag helper.
 */
public class LogTag {
    public static String of(String name) {
        return "tunnelkit/" + name;
    }
}
