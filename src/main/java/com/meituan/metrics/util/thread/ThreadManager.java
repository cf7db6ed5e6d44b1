/*
 * A single shared cached pool runs each Task. Idle threads are reused and new ones start on
 * demand. Every thread is a daemon named "metrics-task", so queued tasks do not hold the process
 * open.
 */
package com.meituan.metrics.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The metrics library's thread pool: runs tasks off the caller's thread.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "metrics-task");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Task task) {
        executor.execute(task);
    }
}
