package com.dianping.nvtunnelkit.utils;

/**
 * Stand-in for the tunnel kit's string helper.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
