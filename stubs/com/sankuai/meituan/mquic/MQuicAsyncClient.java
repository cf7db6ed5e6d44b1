package com.sankuai.meituan.mquic;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the QUIC library's client (native, not here): its session storage (0-RTT tickets,
 * the last best IP) is kept in memory, and a "QUIC" stream is a plain TCP socket to the server,
 * so the tunnel code above it carries the same bytes.
 */
public class MQuicAsyncClient {
    private static final Map<String, byte[]> STORAGE = new ConcurrentHashMap<>();

    public static Socket connect(InetSocketAddress address, int timeoutMillis) throws IOException {
        Socket socket = new Socket();
        socket.connect(address, timeoutMillis);
        return socket;
    }

    public static byte[] storageReadData(String key) {
        return STORAGE.get(key);
    }

    public static String storageReadString(String key) {
        byte[] data = STORAGE.get(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static void storageWriteString(String key, String value) {
        STORAGE.put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean storageIsExist(String key) {
        return STORAGE.containsKey(key);
    }

    public static void storageRemove(String key) {
        STORAGE.remove(key);
    }
}
