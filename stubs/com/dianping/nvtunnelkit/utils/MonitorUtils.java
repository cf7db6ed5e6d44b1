package com.dianping.nvtunnelkit.utils;

/**
 * Stand-in for the tunnel kit's monitor helper: the extra field of a report.
 */
public class MonitorUtils {
    public static String buildExtra(String appBuild, String ext) {
        return "ab=" + appBuild + "&ext=" + ext;
    }
}
