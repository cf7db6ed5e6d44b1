package com.dianping.nvtunnelkit.kit;

/**
 * Stand-in for the tunnel kit's tunnel states.
 */
public enum TunnelStatus {
    IDLE,
    CONNECTING,
    CONNECTED,
    CLOSED
}
