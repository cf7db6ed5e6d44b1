// Stand-in for the Jarvis thread-pool SDK (outside code): named threads and pools on plain
// java.util.concurrent executors. (issue 6 wrote newThread/newThreadPoolExecutor; merge with the
// lead's newSingleThreadExecutor.)
package com.sankuai.android.jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Jarvis {

    public static Thread newThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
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

    private static ThreadFactory named(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
