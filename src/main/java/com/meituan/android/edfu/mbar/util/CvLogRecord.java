/*
 * Plain holder for one scan's outcome: whether a code was found, how long the scan took, whether
 * detection succeeded, and the result text. Unset fields stay false, 0 or null. MBarStatistics
 * queues a failed-scan upload only for a record whose mBarScanSuccess is false.
 */
package com.meituan.android.edfu.mbar.util;

/**
 * One scan page's outcome for the CV log.
 */
public class CvLogRecord {
    private boolean mBarScanSuccess;
    private long scanDuration;
    private boolean detectSuccess;
    private String scanResult;

    public void setMBarScanSuccess(boolean success) {
        mBarScanSuccess = success;
    }

    public boolean isMBarScanSuccess() {
        return mBarScanSuccess;
    }

    public void setScanDuration(long duration) {
        scanDuration = duration;
    }

    public long getScanDuration() {
        return scanDuration;
    }

    public void setDetectSuccess(boolean success) {
        detectSuccess = success;
    }

    public boolean isDetectSuccess() {
        return detectSuccess;
    }

    public void setScanResult(String result) {
        scanResult = result;
    }

    public String getScanResult() {
        return scanResult;
    }
}
