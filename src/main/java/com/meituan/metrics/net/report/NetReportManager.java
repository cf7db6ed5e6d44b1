package com.meituan.metrics.net.report;

/**
 * The metrics SDK's network report settings: the channel the network and traffic reports go to (the coloured
 * request reports of NetReportCache use the same one).
 */
public class NetReportManager {
    private static final NetReportManager INSTANCE = new NetReportManager();

    public static NetReportManager getInstance() {
        return INSTANCE;
    }

    public String getReportChannel() {
        return "p14";
    }
}
