/*
 * Provides the shared LifecycleBroadcaster instance, created lazily with double-checked locking;
 * the volatile field makes the fully built instance visible to other threads.
 */
package com.sankuai.meituan.Lifecycle;

public class LifecycleManager extends LifecycleBroadcaster {
    private static volatile LifecycleManager instance = null;

    public static LifecycleManager getInstance() {
        if (instance == null) {
            synchronized (LifecycleManager.class) {
                if (instance == null) {
                    instance = new LifecycleManager();
                }
            }
        }

        return instance;
    }
}
