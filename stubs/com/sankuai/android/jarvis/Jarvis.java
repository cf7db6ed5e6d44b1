// Stand-in for the Jarvis thread-pool SDK: named executors backed by java.util.concurrent.
package com.sankuai.android.jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each factory builds a plain java.util.concurrent executor whose threads are daemons named
 * name-1, name-2 and so on, and the priority variants also set the enum's Thread priority on each
 * thread. init keeps the JarvisConfig in a field that nothing in this class reads.
 */
public class Jarvis {
    static ThreadFactory named(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    public static ExecutorService newSingleThreadExecutor(String name, JarvisThreadPriority priority) {
        final ThreadFactory base = named(name);
        return Executors.newSingleThreadExecutor(r -> {
            Thread t = base.newThread(r);
            t.setPriority(priority.threadPriority);
            return t;
        });
    }

    public static ExecutorService newCachedThreadPool(String name) {
        return Executors.newCachedThreadPool(named(name));
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(named(name));
    }

    public static java.util.concurrent.ScheduledExecutorService newSingleThreadScheduledExecutor(String name) {
        return Executors.newSingleThreadScheduledExecutor(named(name));
    }

    public static java.util.concurrent.ScheduledExecutorService newScheduledThreadPool(String name, int threads) {
        return Executors.newScheduledThreadPool(threads, named(name));
    }

    public static ExecutorService newFixedThreadPool(String name, int threads) {
        return Executors.newFixedThreadPool(threads, named(name));
    }

    public static java.util.concurrent.ScheduledExecutorService newSingleThreadScheduledExecutor(String name,
                                                                                            JarvisThreadPriority priority) {
        final ThreadFactory base = named(name);
        return Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = base.newThread(r);
            t.setPriority(priority.threadPriority);
            return t;
        });
    }

    private static final ExecutorService SHARED = Executors.newCachedThreadPool(named("jarvis-shared"));

    /** The shared pool for short background tasks. */
    public static ExecutorService obtainExecutor() {
        return SHARED;
    }

    private static volatile JarvisConfig config;

    /** Takes the app's pool settings; the pools here keep their defaults. */
    public static void init(JarvisConfig jarvisConfig) {
        config = jarvisConfig;
    }

    /**
     * Unlike the pools, this gives a non-daemon thread named exactly name, with no numbered
     * suffix.
     */
    public static Thread newThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name, int coreSize, int maxSize, long keepAlive,
                                                           TimeUnit unit, BlockingQueue<Runnable> queue) {
        return newThreadPoolExecutor(name, coreSize, maxSize, keepAlive, unit, queue, null, null);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name, int coreSize, int maxSize, long keepAlive,
                                                           TimeUnit unit, BlockingQueue<Runnable> queue,
                                                           ThreadFactory factory, RejectedExecutionHandler handler) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, maxSize, keepAlive, unit, queue,
                factory != null ? factory : named(name));
        if (handler != null) {
            executor.setRejectedExecutionHandler(handler);
        }
        return executor;
    }
}
