/*
 * Holds a crash config key and a crash reporter getter.
 */
package com.meituan.grocery.logistics.monitor.adapter;

public interface CrashAdapter {
    String CRASH_CONFIG_KEY = "crash-config";
    com.meituan.crashreporter.d_2 getCrashReporter();
}
