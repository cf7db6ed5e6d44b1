package com.meituan.metrics.common;

import android.app.ApplicationExitInfo;

import java.util.HashMap;
import java.util.Map;

/** Exit records already read this process, by pid (ExitInfoReader fills it). */
public final class ExitInfoCache {
    private static final Map<Integer, ApplicationExitInfo> CACHE = new HashMap<>();

    private ExitInfoCache() {
    }

    public static synchronized ApplicationExitInfo getExitInfo(int pid) {
        return CACHE.get(pid);
    }

    public static synchronized void put(int pid, ApplicationExitInfo info) {
        CACHE.put(pid, info);
    }
}
