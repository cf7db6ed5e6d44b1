package com.dianping.nvnetwork.debug;

/**
 * Debug snapshot of one tunnel connection.
 */
public class ConnectionInfo {
    public String id;
    public String host;
    public int bytesIn;
    public int bytesOut;
    public int requestCount;
    public int pendingCount;
    public double quality;
    public int index;
}
