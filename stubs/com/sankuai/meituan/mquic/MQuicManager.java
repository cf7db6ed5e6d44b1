package com.sankuai.meituan.mquic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the QUIC library's manager (a native library that is not here): it never loads, and
 * keeps the config and switches it is given.
 */
public class MQuicManager {
    private static volatile MQuicConfig config;
    private static volatile int threadCount;
    private static final Map<Integer, Object> SWITCHES = new ConcurrentHashMap<>();

    public static boolean isQuicLoadedOk() {
        return false;
    }

    public static void initQuicThreadPool(int count, boolean daemon) {
        threadCount = count;
    }

    public static void setQuicConfig(MQuicConfig quicConfig) {
        config = quicConfig;
    }

    public static MQuicConfig getQuicConfig() {
        return config;
    }

    public static void setQuicSwitch(int key, Object value) {
        SWITCHES.put(key, value);
    }

    /** Whether the stored session allows a 0-RTT connect: ticket and transport parameters are kept. */
    public static boolean is0rttCompliant() {
        return MQuicAsyncClient.storageIsExist("session_ticket") && MQuicAsyncClient.storageIsExist("transport_params");
    }
}
