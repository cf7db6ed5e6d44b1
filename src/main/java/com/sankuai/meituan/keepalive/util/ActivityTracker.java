/*
 * Tracks which Activity was last resumed and which was last stopped, holding both only through
 * weak references, and passes each Application lifecycle callback on to a list of listeners. A
 * private recorder listener, put into that list when the class is initialized, updates the two
 * references. The getters read them, and isCurrentActivityTrackable combines them with a list of
 * ignored class names. Nothing is tracked until registerLifecycleCallbacks has been called with
 * the Application, and all of this state is static, shared by the whole process.
 */
package com.sankuai.meituan.keepalive.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 维护一个ActivitLifecycleCallbacks的list，用于监听所有Activity的生命周期变化，
 * 并相应的更新current activity和stopped activity
 */
public class ActivityTracker {

    /**
     * Weak references let a tracked Activity still be garbage collected; a cleared reference reads
     * as null, the same as having no Activity.
     */
    private static WeakReference<Activity> currentActivityRef;
    private static WeakReference<Activity> stoppedActivityRef;

    /**
     * Entries are matched against getClass().getName(), so they must be fully qualified class
     * names; duplicates are kept.
     */
    private static CopyOnWriteArrayList<String> ignoredActivityNames = new CopyOnWriteArrayList<>();

    /**
     * Copy-on-write, so each dispatch loop walks a snapshot: a listener added or removed during a
     * callback takes effect from the next event, with no ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<LifecycleCallbacksAdapter> lifecycleListeners = new CopyOnWriteArrayList<>();

    public static void addLifecycleListener(@NonNull LifecycleCallbacksAdapter listener) {
        // Null is dropped quietly. The same listener added twice is stored twice and gets every
        // event twice; removeLifecycleListener removes one occurrence per call.
        if (listener == null) {
            return;
        }
        lifecycleListeners.add(listener);
    }

    public static void removeLifecycleListener(@NonNull LifecycleCallbacksAdapter listener) {
        lifecycleListeners.remove(listener);
    }

    public static void addIgnoredActivity(String className) {
        ignoredActivityNames.add(className);
    }
    /**
     * 获取最近一次回调resume的Activity实例
     * ‘可能会返回null’ (例如Activity被回收或在忽略列表中时)
     */
    public static Activity getCurrentActivity() {
        if (currentActivityRef == null) {
            return null;
        }
        Activity activity = currentActivityRef.get();
        // Only this getter applies the ignore list; getRawActivity returns the same object without
        // the check.
        if (activity != null && ignoredActivityNames.contains(activity.getClass().getName())) {
            return null;
        }
        return activity;
    }

    public static Activity getRawActivity() {
        if (currentActivityRef == null) {
            return null;
        }
        return currentActivityRef.get();
    }

    /**
     * 获取最近一次回调stop的Activity实例
     * ‘可能会返回null’ (例如Activity被回收时)
     */
    public static Activity getStoppedActivity() {
        if (stoppedActivityRef == null) {
            return null;
        }
        return stoppedActivityRef.get();
    }

    /**
     * 注册一个Application.ActivityLifecycleCallbacks
     */
    public static void registerLifecycleCallbacks(Application application) {
        // Each call registers one more dispatcher, so calling this twice delivers every event to
        // each listener twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (LifecycleCallbacksAdapter listener : lifecycleListeners) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (LifecycleCallbacksAdapter listener : lifecycleListeners) {
                    listener.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The recorder sits first in the list, so the references are already updated when
                // later listeners get the same callback.
                for (LifecycleCallbacksAdapter listener : lifecycleListeners) {
                    listener.onActivityResumed(activity);
                }
            }


            @Override
            public void onActivityPaused(Activity activity) {
                for (LifecycleCallbacksAdapter listener : lifecycleListeners) {
                    listener.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (LifecycleCallbacksAdapter listener : lifecycleListeners) {
                    listener.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (LifecycleCallbacksAdapter listener : lifecycleListeners) {
                    listener.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (LifecycleCallbacksAdapter listener : lifecycleListeners) {
                    listener.onActivityDestroyed(activity);
                }
            }
        });
    }

    /**
     * 判断当前activity是否存在、未被stop且不在忽略列表中
     * @return true: current activity can be tracked now
     *         false: no current activity traced
     */
    public static boolean isCurrentActivityTrackable() {
        Activity activity = getRawActivity();
        // Example: A resumes, then A stops when the app goes to the background, so current and
        // stopped are both A and this returns false. When A resumes again, the recorder clears the
        // stopped marker and this returns true.
        if (activity == null || activity == getStoppedActivity() || ignoredActivityNames.contains(activity.getClass().getName())) {
            return false;
        }
        return true;
    }

    /**
     * 实现监听Activity生命周期变化的ActivityRecorder类
     */
    private static class ActivityRecorder extends LifecycleCallbacksAdapter {
        @Override
        public void onActivityResumed(Activity activity) {
            // The reference is replaced on every resume. If B resumes while A is the stopped one,
            // the stopped marker stays A, so B is still trackable.
            currentActivityRef = new WeakReference<>(activity);
            // resumed的activity与stopped的activity相同时，重置stoppedActivity = null
            if (getRawActivity() == getStoppedActivity()) {
                stoppedActivityRef = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Overwritten on every stop, so only the most recently stopped Activity is remembered.
            stoppedActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The stopped marker and the current reference are each cleared only when their own
            // Activity is destroyed.
            if (getStoppedActivity() == activity) {
                stoppedActivityRef = null;
            }
            if (getRawActivity() == activity) {
                currentActivityRef = null;
            }
        }
    }


    /***
     * Empty implementation of Application.ActivityLifecycleCallbacks
     */
    public static class LifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    static {
        // Runs at class initialization, after lifecycleListeners is set and before any static
        // method can run, so the recorder is always the first listener; its instance is never
        // exposed, so outside code cannot remove it.
        lifecycleListeners.add(new ActivityRecorder());
    }


}
