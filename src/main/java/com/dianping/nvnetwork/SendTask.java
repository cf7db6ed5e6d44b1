package com.dianping.nvnetwork;

import com.dianping.nvnetwork.tnold.TunnelConnection;

/**
 * A request being sent by a tunnel: the connection it is bound to and, once done, its response.
 */
public class SendTask {
    public final TunnelRequest request;
    public volatile TunnelConnection connection;
    public TunnelResponse response;
    public int resultCode;
    public int retryCount;
    public volatile boolean cancelled;

    public SendTask(TunnelRequest request) {
        this.request = request;
    }
}
