/*
 * Turns per-activity lifecycle callbacks into app-level events. It counts started activities in a
 * weak set and tells foreground listeners when the first one starts and when the last one stops.
 * It tells destroy listeners when an activity is destroyed while none are started. It also records
 * the class name of the latest resumed activity in a static field. Listener lists are
 * synchronized, and each dispatch iterates a copy, so listeners may add or remove themselves
 * during a callback.
 */
package com.sankuai.meituan.Lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleBroadcaster extends LifecycleCallbacksBase {
    public static String currentActivityName;

    private List<ForegroundListener> foregroundListeners = Collections.synchronizedList(new ArrayList<ForegroundListener>());
    private List<DestroyListener> destroyListeners = Collections.synchronizedList(new ArrayList<DestroyListener>());

    /**
     * Weak keys let a collected activity drop out of the set without an onActivityStopped call.
     */
    private Set<Object> started = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public void addForegroundListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }
        foregroundListeners.add(listener);
    }

    public void removeForegroundListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }
        foregroundListeners.remove(listener);
    }

    public void addDestroyListener(DestroyListener listener) {
        if (listener == null) {
            return;
        }
        destroyListeners.add(listener);
    }

    public void removeDestroyListener(DestroyListener listener) {
        if (listener == null) {
            return;
        }
        destroyListeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started.isEmpty()) {
            for (ForegroundListener listener : new ArrayList<ForegroundListener>(foregroundListeners)) {
                if (listener != null)
                    listener.onForeground();
            }
        }
        started.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null && activity.getClass() != null) {
            currentActivityName = activity.getClass().getName();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // remove returns true only for an activity that was counted, so a stop for an unknown
        // activity never fires onBackground. For example, with two started and one stopped, one is
        // left and nothing fires.
        if (!started.isEmpty() && started.remove(activity) && started.isEmpty()) {
            for (ForegroundListener listener : new ArrayList<ForegroundListener>(foregroundListeners)) {
                if (listener != null)
                    listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (started.isEmpty()) {
            for (DestroyListener listener : new ArrayList<DestroyListener>(destroyListeners)) {
                listener.onDestroy();
            }
        }
    }
}
