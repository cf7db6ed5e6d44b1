/*
 * Holds one recorded file's recorder address, channel and time range as plain fields. TimeBarView
 * paints each item as a bar from getStartTime() to getEndTime(), so both must be on the same
 * millisecond scale as the bar's segment.
 */
package com.meituan.android.aiot.player.hikplayer.video.bean;

/**
 * One recorded file found on a recorder channel, from startTime to endTime (ms).
 */
public class HIKPlaybackHistoryInfo {
    private String ip;
    private int channelId;
    private long startTime;
    private long endTime;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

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
