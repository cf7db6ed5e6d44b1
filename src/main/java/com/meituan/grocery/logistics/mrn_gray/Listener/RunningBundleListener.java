/*
 * Keeps a count of live MRN activities for each bundle. Creating an MRNBaseActivity with a
 * non-empty bundle name raises its count, and destroying one lowers it, removing the entry at one,
 * so the map holds only counts of at least one. The static map is shared across threads and
 * guarded by the class lock, which the synchronized static methods also take.
 */
package com.meituan.grocery.logistics.mrn_gray.Listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.mrn.container.MRNBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the open MRN pages of each bundle (rn_biz_entry), so that a bundle that is running is
 * not swapped for its gray bundle.
 */
public class RunningBundleListener implements Application.ActivityLifecycleCallbacks {

    private static final Map<String, Integer> RUNNING_BUNDLES = new HashMap<>();
    private static RunningBundleListener instance;

    /**
     * Registers at most once per process; later calls, even with another Application, do nothing.
     */
    public static synchronized void register(Application application) {
        if (instance == null) {
            instance = new RunningBundleListener();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while activities come and go.
     */
    public static synchronized Map<String, Integer> getRunningBundles() {
        return new HashMap<>(RUNNING_BUNDLES);
    }

    private static String bundleOf(Activity activity) {
        return activity instanceof MRNBaseActivity ? ((MRNBaseActivity) activity).getBundleName() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String bundle = bundleOf(activity);
        if (!TextUtils.isEmpty(bundle)) {
            synchronized (RunningBundleListener.class) {
                Integer count = RUNNING_BUNDLES.get(bundle);
                RUNNING_BUNDLES.put(bundle, count == null ? 1 : count + 1);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String bundle = bundleOf(activity);
        if (!TextUtils.isEmpty(bundle)) {
            synchronized (RunningBundleListener.class) {
                Integer count = RUNNING_BUNDLES.get(bundle);
                // A missing entry, such as an activity created before registration, or a count of
                // 1 removes the bundle rather than storing zero or a negative count.
                if (count == null || count <= 1) {
                    RUNNING_BUNDLES.remove(bundle);
                } else {
                    RUNNING_BUNDLES.put(bundle, count - 1);
                }
            }
        }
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
}
