/*
 * A lazily created, process-wide wrapper around one low-priority single-thread scheduled executor.
 * Every task submitted through execute, scheduleDelayed or scheduleRepeating runs on that one
 * thread, one task at a time. This lets callers such as DataSource change their state without
 * locks.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.JarvisThreadPriority;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class NetMonitorExecutor {
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    private static volatile NetMonitorExecutor instance;
    private ScheduledExecutorService executor;

    private NetMonitorExecutor() {
        executor = Jarvis.newSingleThreadScheduledExecutor("dianping_nvnetwork_shark_net_quality_monitor", JarvisThreadPriority.PRIORITY_LOW);
    }

    // 以双重检查锁的方式保证线程安全
    public static NetMonitorExecutor getInstance() {
        if (instance == null) {
            synchronized (NetMonitorExecutor.class) {
                if (instance == null) {
                    instance = new NetMonitorExecutor();
                }
            }
        }
        return instance;
    }

    public ScheduledFuture scheduleDelayed(Runnable runnable, long delay, TimeUnit unit) {
        return executor.schedule(runnable, delay, unit);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * With a fixed delay, each run starts that long after the previous run finishes, so runs of
     * the same task never overlap.
     */
    public ScheduledFuture scheduleRepeating(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
        return executor.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
    }
}
