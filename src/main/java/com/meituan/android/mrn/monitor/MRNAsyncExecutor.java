package com.meituan.android.mrn.monitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs MRN's reporting work off the caller's thread, one task after another.
 */
public class MRNAsyncExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
