package com.dianping.nvtunnelkit.kit;

/**
 * Stand-in for the tunnel kit's tunnel description: the tunnel's name.
 */
public class TunnelInfo {
    private final String name;

    public TunnelInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
