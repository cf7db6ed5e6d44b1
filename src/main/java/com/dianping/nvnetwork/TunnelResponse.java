package com.dianping.nvnetwork;

import java.util.HashMap;

/**
 * The answer a tunnel got for a request (or its error), with sizes and times.
 */
public class TunnelResponse {
    public TunnelRequest request;
    public int statusCode;
    public HashMap<String, String> headers = new HashMap<>();
    public byte[] body;
    public boolean isError;
    public int errorCode;
    public long requestSize;
    public long responseSize;
    public long cost;
    public long sendCost;
    public long receiveCost;
}
