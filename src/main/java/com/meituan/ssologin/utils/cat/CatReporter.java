/*
 * report is called once per response with the code to count it under, and count reads the tally
 * back, giving 0 for a pair that was never reported.
 */
package com.meituan.ssologin.utils.cat;

import com.meituan.ssologin.utils.AppUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

/**
 * Counts the SDK's HTTP responses per path and status code.
 */
public final class CatReporter {
    private static final Map<String, AtomicInteger> COUNTS = new ConcurrentHashMap<>();

    private CatReporter() {
    }

    public static void report(Response response, int code) {
        // For path /sso/login and code 200 the key is "/sso/login 200", so count must be given the
        // same encoded path.
        String key = response.request().url().encodedPath() + " " + code;
        // computeIfAbsent together with AtomicInteger keeps concurrent reports of one key from
        // losing increments.
        COUNTS.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
        AppUtils.log("CatReporter", key + " in " + (response.receivedResponseAtMillis() - response.sentRequestAtMillis()) + " ms");
    }

    public static int count(String path, int code) {
        AtomicInteger n = COUNTS.get(path + " " + code);
        return n == null ? 0 : n.get();
    }
}
