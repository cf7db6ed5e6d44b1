package com.meituan.grocery.logistics.scanner.utils;

import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;
import com.meituan.grocery.scanner_component.utils.RaptorReporterHolder;

import java.util.Map;

/**
 * The scan pages' metrics, sent through the app's Raptor reporter; nothing is sent while no reporter
 * is registered.
 */
public class ScannerTracker {
    private static final ScannerTracker INSTANCE = new ScannerTracker();

    public static ScannerTracker getInstance() {
        return INSTANCE;
    }

    /** A value with its tags. */
    public void reportMetric(String key, float value, Map<String, Object> tags) {
        RaptorReporterInterface reporter = RaptorReporterHolder.getReporter();
        if (reporter != null) {
            reporter.reportFloatWithExtras(key, value, tags);
        }
    }

    /** A code with one timed tag, e.g. the scanned text and the time the scan took. */
    public void reportTiming(String key, int code, String tagKey, long duration) {
        RaptorReporterInterface reporter = RaptorReporterHolder.getReporter();
        if (reporter != null) {
            reporter.reportTimed(key, code, tagKey, duration);
        }
    }
}
