package com.meituan.metrics.laggy.anr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ANR monitor's callbacks: each is told of every ANR reported to it. */
public final class AnrMonitor {
    private static final AnrMonitor INSTANCE = new AnrMonitor();
    private final List<AnrCallback> callbacks = new CopyOnWriteArrayList<>();

    public static AnrMonitor getInstance() {
        return INSTANCE;
    }

    public void addCallback(AnrCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

}
