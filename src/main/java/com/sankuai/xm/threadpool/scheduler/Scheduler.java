package com.sankuai.xm.threadpool.scheduler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared scheduler of the IM/keep-alive code: runs tasks now or after a delay on a small pool.
 * The int argument of schedule names the caller's task kind and does not change when it runs.
 */
public class Scheduler {

    private static final Scheduler INSTANCE = new Scheduler();

    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(2);

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void schedule(int type, Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
