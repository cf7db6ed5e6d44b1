package com.sankuai.meituan.kernel.net.tunnel;

/**
 * Process-wide switches of the kernel's tunnel. The risk interceptor is used when this switch is
 * on (the default) and the risk SDK is present; otherwise requests are signed by candy.
 */
public final class TunnelSwitch {
    private static final boolean riskEnabled = true;

    private TunnelSwitch() {
    }

    public static boolean isRiskEnabled() {
        return riskEnabled;
    }
}
