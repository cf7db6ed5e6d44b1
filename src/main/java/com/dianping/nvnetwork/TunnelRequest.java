package com.dianping.nvnetwork;

import java.util.HashMap;

/**
 * One request as a tunnel carries it: id, target URL, method, headers and body, and the times and
 * flags the tunnel records while sending it.
 */
public class TunnelRequest {
    public String id;
    public String url;
    public String method = "GET";
    public HashMap<String, String> headers = new HashMap<>();
    public byte[] body;
    /** Read timeout in milliseconds; 0 takes the tunnel's. */
    public int timeout;
    public boolean waitForConnection = true;
    public boolean isConnectRequest;
    public boolean enable0Rtt;
    public int retryCount;
    public long startTime;
    public long endTime;
    public long sendStart;
    public long sendEnd;
}
