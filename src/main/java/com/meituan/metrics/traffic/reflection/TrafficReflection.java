package com.meituan.metrics.traffic.reflection;

import com.meituan.metrics.traffic.TrafficMessageHandler;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficRecorder;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * Hooks an OkHttp client builder so the traffic of its requests is counted: bytes sent (request
 * bodies) and bytes received (response bodies as announced by the server), and each request is handed to the
 * traffic recorder.
 */
public final class TrafficReflection {
    private static final AtomicLong SENT = new AtomicLong();
    private static final AtomicLong RECEIVED = new AtomicLong();

    private TrafficReflection() {
    }

    public static void hookBuilder(OkHttpClient.Builder builder) {
        builder.addNetworkInterceptor(chain -> {
            okhttp3.Request request = chain.request();
            TrafficRecord record = new TrafficRecord(request.url().toString());
            if (request.body() != null && request.body().contentLength() > 0) {
                record.txBytes = request.body().contentLength();
                SENT.addAndGet(record.txBytes);
            }
            okhttp3.Response response = chain.proceed(request);
            if (response.body() != null && response.body().contentLength() > 0) {
                record.rxBytes = response.body().contentLength();
                RECEIVED.addAndGet(record.rxBytes);
            }
            record.total = record.rxBytes + record.txBytes;
            TrafficRecorder.getInstance().record(null, record, TrafficMessageHandler.TYPE_SAVE_TRAFFIC);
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
