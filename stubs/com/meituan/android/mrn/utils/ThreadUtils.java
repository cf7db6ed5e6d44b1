// Stand-in for the MRN container's thread helper (host, not rebuilt): runs work on a background thread.
package com.meituan.android.mrn.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "mrn-thread-utils");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
