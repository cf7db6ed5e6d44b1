package com.dianping.nvtunnelkit.conn;

/**
 * Stand-in for the tunnel kit's connection settings: connect and read timeouts.
 */
public class ConnectionConfig {
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
}
