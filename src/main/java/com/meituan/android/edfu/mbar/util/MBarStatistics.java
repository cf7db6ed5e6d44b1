package com.meituan.android.edfu.mbar.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
    private final List<CvLogRecord> failedScanUploads = new ArrayList<>();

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

    /**
     * Queues the last scan for the failed-scan image upload when that scan found no code; true
     * when one was queued. The CV-log upload SDK is not in the tree, so the queue is kept here.
     */
    public synchronized boolean uploadScanFailImage() {
        if (lastCvLog == null || lastCvLog.isMBarScanSuccess() || failedScanUploads.contains(lastCvLog)) {
            return false;
        }
        failedScanUploads.add(lastCvLog);
        return true;
    }

    public synchronized List<CvLogRecord> getFailedScanUploads() {
        return new ArrayList<>(failedScanUploads);
    }
}
