package com.meituan.android.edfu.mbar.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Timings and CV logs of the scan pages: kept per name, the latest CV log per page.
 */
public class MBarStatistics {
    private static final MBarStatistics INSTANCE = new MBarStatistics();

    private final Map<String, Long> durations = new LinkedHashMap<>();
    private final Timer pageTimer = new Timer();
    private long firstFrameTime;
    private long cameraOpenedTime;
    private CvLogRecord lastCvLog;

    public static MBarStatistics getInstance() {
        return INSTANCE;
    }

    public static class Timer {
        private long startTime;

        public void start(long time) {
            startTime = time;
        }

        public long getStartTime() {
            return startTime;
        }
    }

    public Timer pageTimer() {
        return pageTimer;
    }

    public synchronized void recordDuration(String name, long duration) {
        durations.put(name, duration);
    }

    public synchronized Long getDuration(String name) {
        return durations.get(name);
    }

    public void recordFirstFrame(long time) {
        firstFrameTime = time - pageTimer.startTime;
    }

    public void recordCameraOpened(long time) {
        cameraOpenedTime = time - pageTimer.startTime;
    }

    public synchronized void reportCvLog(CvLogRecord record) {
        lastCvLog = record;
    }

    public synchronized CvLogRecord getLastCvLog() {
        return lastCvLog;
    }
}
