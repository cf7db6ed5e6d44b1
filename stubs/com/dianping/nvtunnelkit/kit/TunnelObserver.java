package com.dianping.nvtunnelkit.kit;

/**
 * Stand-in for the tunnel kit's tunnel observer: told when the tunnel's status changes.
 */
public interface TunnelObserver {
    void onStatusChanged(TunnelStatus status);
}
