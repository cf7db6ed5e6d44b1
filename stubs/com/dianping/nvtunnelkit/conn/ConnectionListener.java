package com.dianping.nvtunnelkit.conn;

/**
 * Stand-in for the tunnel kit's connection callbacks.
 */
public interface ConnectionListener<C> {

    void onConnected(C connection);

    void onClosed(C connection);

    void onConnectFailed(C connection, Throwable error);
}
