package com.dianping.monitor;

/**
 * A monitor service that reports page views (one request each: command, network, tunnel, code, sizes, time).
 */
public interface i {
    void pv4(long timestamp, String command, int network, int tunnel, int code, int requestBytes, int responseBytes,
             int responseTime, String ip, String extra, int sampleRate);
}
