// Stand-in for the Jarvis thread-pool SDK: named executors backed by java.util.concurrent.
package com.sankuai.android.jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class Jarvis {
    static ThreadFactory named(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(named(name));
    }

    private static final ExecutorService SHARED = Executors.newCachedThreadPool(named("jarvis-shared"));

    /** The shared pool for short background tasks. */
    public static ExecutorService obtainExecutor() {
        return SHARED;
    }
}
