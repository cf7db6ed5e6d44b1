package com.dianping.nvnetwork;

import com.dianping.nvtunnelkit.exception.SendException;

/**
 * Told by a tunnel how its requests end.
 */
public interface TunnelListener {

    void onResponse(SendTask request);

    void onSendFailed(SendTask request, SendException error);

    void onError(Throwable t);

    void onMessage(SendTask request, String message);
}
