package com.meituan.metrics.util;

import android.app.ActivityManager;
import android.content.Context;

/** Rates the device (metrics device level) from its total memory and CPU count. */
public class DeviceUtil {
    public enum Level {
        UN_KNOW(0), LOW(1), MIDDLE(2), HIGH(3);

        private final int value;

        Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final long GB = 1024L * 1024L * 1024L;

    /** HIGH from 6 GB and 8 cores, MIDDLE from 3 GB, LOW below; UN_KNOW when memory can't be read. */
    public static Level getDeviceLevel(Context context) {
        if (context == null) {
            return Level.UN_KNOW;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return Level.UN_KNOW;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return Level.UN_KNOW;
        }
        int cores = Runtime.getRuntime().availableProcessors();
        if (info.totalMem >= 6 * GB && cores >= 8) {
            return Level.HIGH;
        }
        return info.totalMem >= 3 * GB ? Level.MIDDLE : Level.LOW;
    }

    /** The device level's value (see getDeviceLevel). */
    public static int a(Context context) {
        return getDeviceLevel(context).getValue();
    }
}
