/*
 * Tracks activities so they can all be closed at once. After register() attaches the lifecycle
 * callbacks to the application, each activity created is appended to a list as a weak reference.
 * finishAllPages() finishes each one still alive and not already finishing, empties the list and
 * detaches the callbacks, so register() must be called again before tracking resumes. Only
 * activities created while the callbacks are attached are ever recorded.
 */
package com.meituan.grocery.logistics.sso.sso;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 页面管理类
 */
public class SsoPageStackManager {
    private static final String TAG = "SSOPageStackManager";

    /**
     * The holder class defers creating the singleton until getInstance first runs, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        public static SsoPageStackManager instance = new SsoPageStackManager();
    }
    private SsoPageStackManager() {
    }

    public static SsoPageStackManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Weak references let a destroyed activity be collected even while its entry remains in this
     * list; the entry then reads null and is skipped.
     */
    private List<WeakReference<Activity>> activities = new ArrayList<>();

    public void finishAllPages() {
        for (int i = 0; i < activities.size(); i++) {
            WeakReference<Activity> weakActivity = activities.get(i);
            if (weakActivity == null) {
                continue;
            }

            Activity activity = weakActivity.get();
            if (activity == null) {
                continue;
            }

            // Skipping activities already finishing avoids calling finish twice on the same page.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        AppContext.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private boolean isRegistered = false;
    public void register() {
        AppContext.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(new WeakReference<>(activity));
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
    };

    private void removePage(Activity activity) {
        try {
            if (activities != null && activities.size() > 0) {
                int findIndex = -1;
                int i;
                // Scans from the newest entry backwards and removes only the first match, so a
                // page listed twice loses just its latest entry.
                for (i = activities.size() - 1; i >= 0; i--) {
                    WeakReference<Activity> weakActivity = activities.get(i);
                    if (weakActivity == null) {
                        continue;
                    }
                    if (weakActivity.get() == activity) {
                        findIndex = i;
                        break;
                    }
                }
                if (findIndex >= 0) {
                    activities.remove(findIndex);
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "removePage error", e);
        }
    }
}
