package com.meituan.metrics;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Metrics facade. Keeps the time of each named launch stage ("app_create", ...) since the
 * process started, so they can be reported and counted.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private final Map<String, Long> stages = new LinkedHashMap<>();

    public static b_2 a() {
        return INSTANCE;
    }

    /** Records that the launch reached the stage now. */
    public synchronized b_2 a(String stage) {
        stages.put(stage, SystemClock.elapsedRealtime());
        return this;
    }

    public synchronized Map<String, Long> getStages() {
        return new LinkedHashMap<>(stages);
    }
}
