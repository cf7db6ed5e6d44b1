package com.meituan.metrics.traffic;

import com.sankuai.android.jarvis.Jarvis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the traffic tasks periodically on one thread. A paused task keeps its period and can be started again.
 */
public class TrafficScheduler {
    public static final TrafficScheduler scheduler = new TrafficScheduler();

    private final ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("metrics-traffic");
    private final Map<Runnable, ScheduledFuture<?>> running = new ConcurrentHashMap<>();

    /** Runs the task after delayMs, then every periodMs; a task already running is left as it is. */
    public synchronized void start(Runnable task, long delayMs, long periodMs) {
        if (!running.containsKey(task)) {
            running.put(task, executor.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS));
        }
    }

    public synchronized void pause(Runnable task) {
        stop(task);
    }

    public synchronized void stop(Runnable task) {
        ScheduledFuture<?> future = running.remove(task);
        if (future != null) {
            future.cancel(false);
        }
    }
}
