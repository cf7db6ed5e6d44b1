package com.meituan.metrics.traffic.reflection;

import okhttp3.OkHttpClient;

/**
 * The traffic hook under the name the network tunnels call it by; the counting is TrafficReflection's.
 */
public final class c_2 {
    private c_2() {
    }

    public static void a(OkHttpClient.Builder builder) {
        TrafficReflection.hookBuilder(builder);
    }
}
