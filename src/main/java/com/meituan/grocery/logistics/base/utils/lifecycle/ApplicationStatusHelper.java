/*
 * Tracks activity lifecycle across the whole app to tell when it moves between foreground and
 * background, and which activity is currently resumed. The single shared instance adds one
 * Application.ActivityLifecycleCallbacks through registerCallbacks. That callback logs each
 * activity event and forwards it to the added lifecycle listeners. A count of started activities
 * drives the status listeners: the first start fires the foreground notice, and the stop that
 * brings the count to zero fires the background notice. Both listener lists are copy-on-write, so
 * adding or removing a listener during a dispatch does not disturb the loop already running.
 */
package com.meituan.grocery.logistics.base.utils.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.grocery.logistics.base.log.AppLogger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App生命周期回调.
 *
 */
public class ApplicationStatusHelper {

    public static final String TAG = "ApplicationStatusHelper";

    /**
     * Number of activities between onActivityStarted and onActivityStopped, changed only inside
     * the callbacks below; e.g. moving from activity A to B starts B (count 2) before A stops
     * (count 1), so no background notice fires in between.
     */
    private int startedCount = 0;
    /**
     * Held weakly so the last resumed activity is not kept alive by this object; it may be null or
     * already cleared.
     */
    private WeakReference<Activity> resumedActivity;
    private List<ActivityLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    /**
     * Guards registerCallbacks so the platform callback is added at most once, even if
     * registration is attempted repeatedly.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);
    private List<AppStatusListener> statusListeners = new CopyOnWriteArrayList<>();

    private ApplicationStatusHelper() {
    }

    /**
     * Class loading creates INSTANCE lazily, once, on the first getInstance call.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final ApplicationStatusHelper INSTANCE = new ApplicationStatusHelper();
    }

    public static ApplicationStatusHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 把app级别的生命周期注册进来.
     *
     * @param application Application
     */
    public void registerCallbacks(Application application) {
        // Only the first caller flips false to true; a second registered callback would double
        // every count change and every notice.
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppLogger.info(TAG, "onActivityCreated: " + activity);
                for (Application.ActivityLifecycleCallbacks callbacks : lifecycleListeners) {
                    callbacks.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AppLogger.info(TAG, "onActivityStarted: " + activity);
                startedCount++;
                // Only the step from zero to one started activity counts as entering the
                // foreground, e.g. 0 to 1 notifies and 1 to 2 does not; the status notice goes out
                // before lifecycle listeners see the start.
                if (startedCount == 1) {
                    notifyAppForeground();
                }
                for (Application.ActivityLifecycleCallbacks callbacks : lifecycleListeners) {
                    callbacks.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppLogger.info(TAG, "onActivityResumed: " + activity);
                // Each resume replaces the reference, so the most recently resumed activity wins.
                resumedActivity = new WeakReference<>(activity);
                for (Application.ActivityLifecycleCallbacks callbacks : lifecycleListeners) {
                    callbacks.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppLogger.info(TAG, "onActivityPaused: " + activity);
                // The reference is dropped only when the paused activity is the one recorded, so a
                // pause of some other activity leaves it intact.
                if (resumedActivity != null && activity == resumedActivity.get()) {
                    resumedActivity.clear();
                    resumedActivity = null;
                }
                for (Application.ActivityLifecycleCallbacks callbacks : lifecycleListeners) {
                    callbacks.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AppLogger.info(TAG, "onActivityStopped: " + activity);
                // Here lifecycle listeners see the stop before the count drops and before any
                // background notice, the reverse of the start order.
                for (Application.ActivityLifecycleCallbacks callbacks : lifecycleListeners) {
                    callbacks.onActivityStopped(activity);
                }
                startedCount--;
                // Clamping keeps a stop with no matching start from pushing the count negative;
                // such a stop from 0 still resets to 0 and fires a background notice.
                if (startedCount <= 0) {
                    startedCount = 0;
                    notifyAppBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                AppLogger.info(TAG, "onActivitySaveInstanceState: " + activity);
                for (Application.ActivityLifecycleCallbacks callbacks : lifecycleListeners) {
                    callbacks.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppLogger.info(TAG, "onActivityDestroyed: " + activity);
                for (Application.ActivityLifecycleCallbacks callbacks : lifecycleListeners) {
                    callbacks.onActivityDestroyed(activity);
                }
            }
        });
    }

    /**
     * 添加function级别的生命周期回调.
     *
     * @param listener ActivityLifecycleCallbacks 回调listener
     */
    public void addLifecycleListener(ActivityLifecycleListener listener) {
        // Duplicates are kept, so a listener added twice receives each event twice.
        lifecycleListeners.add(listener);
    }

    /**
     * 删除function级别的生命周期回调.
     *
     * @param listener ActivityLifecycleCallbacks 回调listener
     */
    public void removeLifecycleListener(ActivityLifecycleListener listener) {
        if (listener == null) {
            return;
        }
        // Removes only the first matching entry.
        lifecycleListeners.remove(listener);
    }

    /**
     * 添加app级别的生命周期回调.
     *
     * @param listener AppStatusListener
     */
    public void addStatusListener(AppStatusListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are kept, so a listener added twice is notified twice.
        statusListeners.add(listener);
    }

    /**
     * 删除app级别的生命周期回调.
     *
     * @param listener AppStatusListener
     */
    public void removeStatusListener(AppStatusListener listener) {
        if (listener == null) {
            return;
        }
        statusListeners.remove(listener);
    }

    /**
     * 通知app进入后台.
     */
    private void notifyAppBackground() {
        AppLogger.info(TAG, "notifyAppBackground.");
        for (AppStatusListener statusListener : statusListeners) {
            // Each listener runs in its own try, so an exception from one is logged and the rest
            // are still notified.
            try {
                statusListener.applicationEnterBackground();
            } catch (Exception e) {
                AppLogger.error(TAG, "notifyAppBackground failed: ", e);
            }
        }
    }

    /**
     * 通知app即将进入前台.
     */
    private void notifyAppForeground() {
        AppLogger.info(TAG, "notifyAppForeground.");
        for (AppStatusListener statusListener : statusListeners) {
            try {
                statusListener.applicationEnterForeground();
            } catch (Exception e) {
                AppLogger.error(TAG, "notifyAppForeground failed: ", e);
            }
        }
    }

    /**
     * 通过activity生命周期拿到当前展示的activity.
     *
     * @return activity
     */
    public Activity getResumedActivity() {
        // Null before any resume, after the recorded activity pauses, or once it has been garbage
        // collected.
        if (resumedActivity == null) {
            return null;
        }
        return resumedActivity.get();
    }
}
