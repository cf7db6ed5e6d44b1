// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the offline-package log; lines are kept in memory.
package com.dianping.titans.offline.util;

import java.util.ArrayList;
import java.util.List;

public class OfflineLogger {
    private static final OfflineLogger INSTANCE = new OfflineLogger();
    private final List<String> lines = new ArrayList<>();

    public static OfflineLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String tag, String message) {
        lines.add(tag + message);
    }

    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }
}
