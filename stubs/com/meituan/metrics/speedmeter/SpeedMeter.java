// Stand-in for the metrics SDK's page speed meter (outside library): named timing tasks that record the time of
// each step since the task was created; nothing is reported anywhere.
package com.meituan.metrics.speedmeter;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpeedMeter {
    private static final Map<String, SpeedMeter> TASKS = new ConcurrentHashMap<>();

    private final long mStart;
    private final Map<String, Long> mSteps = new LinkedHashMap<>();

    private SpeedMeter(String name) {
        mStart = SystemClock.elapsedRealtime();
    }

    public static SpeedMeter createTask(String name, boolean replace) {
        if (name == null) {
            return null;
        }
        SpeedMeter existing = TASKS.get(name);
        if (existing != null && !replace) {
            return existing;
        }
        SpeedMeter task = new SpeedMeter(name);
        TASKS.put(name, task);
        return task;
    }

    public static SpeedMeter c(String name) {
        return name == null ? null : TASKS.get(name);
    }

    public static SpeedMeter d(String name) {
        return name == null ? null : TASKS.remove(name);
    }

    public synchronized SpeedMeter f(String step) {
        mSteps.put(step, SystemClock.elapsedRealtime() - mStart);
        return this;
    }
}
