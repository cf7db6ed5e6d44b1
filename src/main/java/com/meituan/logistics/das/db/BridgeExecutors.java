/*
 * Holds a shared bridge thread pool and a handler that posts to the main thread.
 */
package com.meituan.logistics.das.db;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public final class BridgeExecutors {

    /**
     * Capped at three threads: 8 cores gives 3, and 2 cores gives 2.
     */
    private static final int THREAD_COUNT = Math.min(Runtime.getRuntime().availableProcessors(), 3);

    public static final ExecutorService EXECUTOR = Jarvis.newFixedThreadPool("Mrn-Bridge", THREAD_COUNT);

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
}
