// Stand-in for the code-log SDK's Cat appender (outside code). There is no Cat server: each key/value
// upload is kept in memory with its time and can be read back.
package com.dianping.codelog.Appender;

import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private final Map<String, String> uploaded = new LinkedHashMap<>();
    private long lastTime;

    public static c_2 b() {
        return INSTANCE;
    }

    /** uploads one key/value at the given time */
    public synchronized void b(long time, String key, String value) {
        lastTime = time;
        uploaded.put(key, value);
    }

    public synchronized Map<String, String> uploaded() {
        return new LinkedHashMap<>(uploaded);
    }
}
