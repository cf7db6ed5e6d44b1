package com.sankuai.meituan.kernel.net.utils;

import android.content.Context;

import com.meituan.android.risk.mtretrofit.MTRisk;

/**
 * Network helpers of the kernel.
 */
public final class NetUtils {
    private NetUtils() {
    }

    /** True when the risk SDK provides its interceptor for the app's network. */
    public static boolean supportsRiskInterceptor(Context context) {
        return context != null && MTRisk.a(context, MTRisk.NETWORK.MT);
    }
}
