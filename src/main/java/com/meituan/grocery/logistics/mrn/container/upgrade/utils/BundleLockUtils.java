package com.meituan.grocery.logistics.mrn.container.upgrade.utils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bundles whose update is already being handled in this process. A locked bundle is neither
 * checked nor blocked again until it is unlocked.
 */
public class BundleLockUtils {
    private static final Set<String> LOCKED = ConcurrentHashMap.newKeySet();

    public static boolean isLocked(String bundleName) {
        return bundleName != null && LOCKED.contains(bundleName);
    }

    public static void lock(String bundleName) {
        LOCKED.add(bundleName);
    }

    public static void unlock(String bundleName) {
        LOCKED.remove(bundleName);
    }
}
