/*
 * Polls the gray config every 300 seconds on its own HandlerThread. start posts a fresh LoopTask;
 * each run calls the fetcher, whose consumer is GrayBundleConfigCache's writer, then re-posts
 * itself after the interval unless its stopped flag is set. stop marks the task stopped and
 * removes its pending posts, and restart is stop followed by start. start, stop and the re-post
 * all share this object's lock.
 */
package com.meituan.grocery.logistics.mrn_gray.looper;

import android.os.Handler;
import android.os.HandlerThread;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrn_gray.data.GrayBundleConfigCache;

import java.util.concurrent.TimeUnit;

class GrayBundleConfigLooper {

    private static final String TAG = "GrayBundleConfigLooper";

    /**
     * Converted to milliseconds for postDelayed: 300 s gives 300000 ms.
     */
    private final int intervalSeconds = 300;

    /**
     * Set only when a task actually runs on the handler thread, so a second start before the first
     * run still replaces the task.
     */
    private boolean looping;
    private GrayBundleConfigFetcher fetcher;
    private Handler handler;
    private LoopTask task;


    protected GrayBundleConfigLooper() {
        fetcher = new GrayBundleConfigFetcher();
        fetcher.setConsumer(GrayBundleConfigCache.getInstance().getConfigWriter());
        HandlerThread thread = new HandlerThread("gray-bundle-looper-thread");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    private LoopTask newTask() {
        return new LoopTask() {
            @Override
            public void execute() {
                looping = true;
                // The return value is ignored, so the next run is scheduled whether or not the
                // fetch was issued.
                fetcher.fetchBundleConfig();
                // Checking stopped and re-posting under the looper lock means a concurrent stop
                // cannot slip between the two steps and leave a re-posted task behind.
                synchronized (GrayBundleConfigLooper.this) {
                    if (((LoopTask) this).stopped) {
                        return;
                    }
                    handler.postDelayed(this, TimeUnit.SECONDS.toMillis(intervalSeconds));
                }
            }
        };
    }

    protected synchronized void start() {
        // A start is ignored while a loop has run and has not been stopped.
        if (looping) {
            AppLogger.info(TAG, "GrayBundleConfigLooper looping, do not schedule.");
            return;
        }
        // A new task per start: a run of the stopped one that is still executing keeps its
        // stopped flag and does not re-post.
        if (this.task != null) {
            this.task.stop();
        }
        this.task = newTask();
        handler.post(this.task);
    }

    protected synchronized void stop() {
        if(this.task != null){
            this.task.stop();
        }
        // Removes queued runs; a run that is already executing exits at its stopped check.
        handler.removeCallbacks(this.task);
        this.looping = false;
    }

    protected void restart() {
        AppLogger.info(TAG, "GrayBundleConfigLooper reStartLoop.");
        this.stop();
        this.start();
    }

    protected boolean isLooping() {
        return this.looping;
    }

    public static abstract class LoopTask implements Runnable {

        private volatile boolean stopped;

        public void stop() {
            stopped = true;
        }

        public void start() {
            stopped = false;
        }

        @Override
        public void run() {
            // A run dequeued after stop does nothing.
            if (!stopped) {
                execute();
            }
        }

        public abstract void execute();
    }
}
