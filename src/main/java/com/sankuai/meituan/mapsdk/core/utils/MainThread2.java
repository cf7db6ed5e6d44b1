package com.sankuai.meituan.mapsdk.core.utils;

import android.os.Handler;
import android.os.Looper;

public final class MainThread2 {
    private static volatile Handler mainHandler;

    private MainThread2() {
        //no-op
    }

    /**
     * Run it on main thread, directly if already on it, otherwise posted.
     *
     * @param run runnable.
     */
    public static void runOnMainThread(Runnable run) {
        runOnMainThreadDelayed(run, 0);
    }

    /**
     * Run it on main thread after some time.
     *
     * @param run      runnable.
     * @param delayGap the gap time.
     */
    public static void runOnMainThreadDelayed(Runnable run, long delayGap) {
        if (run == null) {
            return;
        }
        // Negative delays are treated as zero.
        if (delayGap < 0) {
            delayGap = 0;
        }

        // Runs inline only when already on the main thread with zero delay. In every other case it
        // is posted.
        if (isMainThread() && delayGap == 0) {
            run.run();
        } else {
            postToMainThreadDelayed(run, delayGap);
        }
    }

    /**
     * Post it on main thread immediately.
     * @param run runnable.
     */
    public static void postToMainThread(Runnable run) {
        // Always posts, even from the main thread, so run executes after the current task
        // finishes.
        postToMainThreadDelayed(run, 0);
    }

    /**
     * Post it on main thread after some time.
     *
     * @param run runnable.
     * @param delayGap the gap time.
     */
    public static void postToMainThreadDelayed(Runnable run, long delayGap) {
        getMainHandler().postDelayed(run, delayGap);
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void removeFromMainThread(Runnable run) {
        // Does nothing until something has created the handler, which happens on the first post or
        // isMainThread call.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(run);
        }
    }

    /**
     * Is running on main thread ?
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == getMainHandler().getLooper().getThread();
    }
}
