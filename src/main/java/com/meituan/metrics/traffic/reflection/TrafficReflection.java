package com.meituan.metrics.traffic.reflection;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * Hooks an OkHttp client builder so the traffic of its requests is counted: bytes sent (request
 * bodies) and bytes received (response bodies as announced by the server).
 */
public final class TrafficReflection {
    private static final AtomicLong SENT = new AtomicLong();
    private static final AtomicLong RECEIVED = new AtomicLong();

    private TrafficReflection() {
    }

    public static void hookBuilder(OkHttpClient.Builder builder) {
        builder.addNetworkInterceptor(chain -> {
            okhttp3.Request request = chain.request();
            if (request.body() != null && request.body().contentLength() > 0) {
                SENT.addAndGet(request.body().contentLength());
            }
            okhttp3.Response response = chain.proceed(request);
            if (response.body() != null && response.body().contentLength() > 0) {
                RECEIVED.addAndGet(response.body().contentLength());
            }
            return response;
        });
    }

    public static long sentBytes() {
        return SENT.get();
    }

    public static long receivedBytes() {
        return RECEIVED.get();
    }
}
