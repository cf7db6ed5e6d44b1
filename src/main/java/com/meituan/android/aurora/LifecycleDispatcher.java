/*
 * Fans each Activity lifecycle event out to its own list of registered callbacks and, along the
 * way, tracks the Activities created but not yet destroyed and the one most recently resumed. The
 * constructor registers the dispatcher with the given application, so this one instance receives
 * the events; register and unregister change only who hears them. The bookkeeping runs before the
 * callbacks, so a callback already sees the updated list and holder.
 */
package com.meituan.android.aurora;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered once with the framework; hands each Activity lifecycle event on to the callbacks registered through
 * the Aurora application, and keeps the live Activities (in creation order) and the one in front.
 */
class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write so a callback can unregister itself, or another, while an event is being
     * dispatched without breaking the loop.
     */
    private final List<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Kept in creation order; only the created and destroyed events change it.
     */
    private final List<Activity> activities = new ArrayList<>();

    LifecycleDispatcher(AuroraApplication application) {
        application.registerLifecycleCallbacks(this);
    }

    void register(Application.ActivityLifecycleCallbacks callback) {
        // Null and duplicates are ignored, so each registered callback hears an event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void unregister(Application.ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    List<Activity> getActivities() {
        // A copy, so callers can iterate or change it without touching the tracked list.
        return new ArrayList<>(activities);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CurrentActivityHolder.currentActivity = activity;
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the pausing Activity is the one held, so a pause arriving after
        // another Activity resumed does not erase the newer one.
        if (CurrentActivityHolder.currentActivity == activity) {
            CurrentActivityHolder.currentActivity = null;
        }
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (CurrentActivityHolder.currentActivity == activity) {
            CurrentActivityHolder.currentActivity = null;
        }
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }
}
