package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.TunnelResponse;
import com.dianping.nvtunnelkit.core.ConnectionPool;

import java.io.IOException;

/**
 * A connection of a tunnel to the Shark server: it opens, carries one request at a time and its
 * answer, and closes.
 */
public interface TunnelConnection extends ConnectionPool.Member {

    void connect() throws IOException;

    TunnelResponse exchange(TunnelRequest request, int timeoutMillis) throws IOException;

    String getHost();

    int getPendingCount();
}
