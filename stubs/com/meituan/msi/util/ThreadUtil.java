package com.meituan.msi.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the MSI framework's background thread. */
public class ThreadUtil {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
