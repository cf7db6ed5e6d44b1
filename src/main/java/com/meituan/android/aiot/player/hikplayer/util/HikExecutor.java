/*
 * Runs the player's background work on one shared pool of four daemon threads named "hik-player",
 * and posts UI work to the main looper. Each scheduled task is kept in pending with its Future
 * until it starts. That lets remove() cancel a task that has not begun, and remove() also drops
 * the task from the main handler's queue.
 */
package com.meituan.android.aiot.player.hikplayer.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The player's worker threads (recorder calls block) and a hop to the main thread. A queued task
 * can be taken back with remove().
 */
public class HikExecutor {
    private static final HikExecutor INSTANCE = new HikExecutor();

    /**
     * Daemon threads do not keep the process alive at exit.
     */
    private final ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(4, r -> {
        Thread t = new Thread(r, "hik-player");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Runnable, Future<?>> pending = new ConcurrentHashMap<>();

    public static HikExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executeDelayed(task, 0);
    }

    public void submit(Runnable task) {
        executeDelayed(task, 0);
    }

    public void executeDelayed(final Runnable task, long delayMs) {
        synchronized (pending) {
            // The wrapper drops the entry before running the task, so once a task has started
            // remove() finds no Future and cannot stop it.
            pending.put(task, pool.schedule(() -> {
                synchronized (pending) {
                    pending.remove(task);
                }
                task.run();
            }, delayMs, TimeUnit.MILLISECONDS));
        }
    }

    public void executeOnMain(Runnable task) {
        main.post(task);
    }

    public void remove(Runnable task) {
        if (task == null) {
            return;
        }
        Future<?> f = pending.remove(task);
        if (f != null) {
            // cancel(false) never interrupts a run already underway.
            f.cancel(false);
        }
        // The same Runnable may have been posted with executeOnMain, so it is taken off the main
        // queue as well.
        main.removeCallbacks(task);
    }
}
