/*
 * A mutable start and end in milliseconds. TimeBarView maps its width onto endTime minus
 * startTime, and treats a zero span as one millisecond when placing times.
 */
package com.meituan.android.aiot.player.hikplayer.video.model;

/**
 * The time range (ms) the time bar spans.
 */
public class RecordSegment {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
