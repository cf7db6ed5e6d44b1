package com.meituan.metrics;

import android.app.Application;
import android.os.SystemClock;

import com.meituan.metrics.config.a_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Metrics facade. Keeps the time of each named launch stage ("app_create", ...) since the
 * process started, so they can be reported and counted.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private final Map<String, Long> stages = new LinkedHashMap<>();
    private Application application;
    private a_2 config;
    private boolean debug;

    public static b_2 a() {
        return INSTANCE;
    }

    /** Records that the launch reached the stage now. */
    public synchronized b_2 a(String stage) {
        stages.put(stage, SystemClock.elapsedRealtime());
        return this;
    }

    /** Starts metrics for the app with its settings. */
    public synchronized b_2 a(Application app, a_2 metricsConfig) {
        application = app;
        config = metricsConfig;
        com.meituan.metrics.traffic.TrafficTraceManager.getInstance().startTraces();
        return this;
    }

    /** Debug switch. */
    public synchronized b_2 b(boolean on) {
        debug = on;
        return this;
    }

    public synchronized Application getApplication() {
        return application;
    }

    public synchronized a_2 getConfig() {
        return config;
    }

    public synchronized Map<String, Long> getStages() {
        return new LinkedHashMap<>(stages);
    }
}
