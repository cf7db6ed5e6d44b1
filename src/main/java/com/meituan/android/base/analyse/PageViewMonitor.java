/*
 * Singleton that turns per-activity start and stop calls into app-level foreground and background
 * events by counting started activities. Listeners are told only when the count moves from zero to
 * one and from one back to zero. They run on a single low-priority background thread, so events
 * arrive in call order but off the calling thread. dispatchStart and dispatchStop must be paired
 * for each activity, or the count drifts and events stop firing.
 */
package com.meituan.android.base.analyse;

import android.app.Activity;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.JarvisThreadPriority;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class PageViewMonitor {

    private final ExecutorService executor;

    /**
     * Copy-on-write set: adding or removing during a dispatch does not disturb the iteration
     * already running on the executor, and duplicates are ignored.
     */
    private final Set<ActivityLifecycleCallback> listeners = new CopyOnWriteArraySet<>();
    private volatile static PageViewMonitor instance;

    /**
     * Number of activities started and not yet stopped; it is changed only by the two dispatch
     * methods.
     */
    private int activityCount;

    private PageViewMonitor() {
        executor = Jarvis.newSingleThreadExecutor("baseanalyse-PageViewMonitor", JarvisThreadPriority.PRIORITY_LOW);
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is built even if threads
     * race on the first call.
     */
    public static PageViewMonitor getInstance() {
        if (instance == null) {
            synchronized (PageViewMonitor.class) {
                if (instance == null) {
                    instance = new PageViewMonitor();
                }
            }
        }
        return instance;
    }

    public void addListener(ActivityLifecycleCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityLifecycleCallback listener) {
        listeners.remove(listener);
    }

    public void dispatchStart(final Activity activity) {
        // Only the first start fires, when the count is 0 before the increment; a second activity
        // starting while one is shown just raises the count from 1 to 2.
        if (activityCount == 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (ActivityLifecycleCallback listener : listeners) {
                        listener.onActivityStarted(activity);
                    }
                }
            });
        }
        activityCount++;
    }

    public void dispatchStop(final Activity activity) {
        // Decrement comes before the test, so going from 1 to 0 fires the stop event, and the
        // activity passed is the last one stopped.
        activityCount--;
        if (activityCount == 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (ActivityLifecycleCallback listener : listeners) {
                        listener.onActivityStopped(activity);
                    }
                }
            });
        }
    }


}
