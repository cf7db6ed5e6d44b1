/*
 * Hands out one process-wide Reporter, always a RobustCoverageReporter, through a lazily created
 * singleton.
 */
package com.meituan.android.loader.impl.report;

import com.meituan.android.loader.Reporter;

public class ReporterHolder {
    private Reporter reporter = new RobustCoverageReporter();

    private ReporterHolder() {
    }

    public static ReporterHolder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this nested class only on the first getInstance call, and it does so
     * once under its own lock, so exactly one ReporterHolder is built without explicit
     * synchronization.
     */
    private static class SingletonHolder {
        private static final ReporterHolder instance = new ReporterHolder();
    }

    public Reporter getReporter() {
        return reporter;
    }
}
