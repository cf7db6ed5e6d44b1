/*
 * Supplies the report server address: debug config or test mode selects the staging host over
 * plain HTTP on port 80, otherwise the production host over HTTPS on 443. The three paths are
 * fixed.
 */
package com.meituan.mtshadow.report;

public final class ReportEndpoint {
    /**
     * Checked alongside ShadowConfig.debug in host, port and scheme, which must agree so that a
     * URL's parts match.
     */
    private static boolean testMode = false;

    public static String host() {
        if (com.meituan.mtshadow.ShadowConfig.debug || testMode) {
            return "reports-staging.example";
        } else {
            return "reports.example";
        }
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static int port() {
        if (com.meituan.mtshadow.ShadowConfig.debug || testMode) {
            return 80;
        } else {
            return 443;
        }
    }

    public static String scheme() {
        if (com.meituan.mtshadow.ShadowConfig.debug || testMode) {
            return "http";
        } else {
            return "https";
        }
    }

    public static String configPath() {
        return "/api/v1/foreign/report/config";
    }

    public static String forensicsPath() {
        return "/api/v1/foreign/report/forensics";
    }

    public static String detectPath() {
        return "/api/v1/foreign/report/detect";
    }

}
