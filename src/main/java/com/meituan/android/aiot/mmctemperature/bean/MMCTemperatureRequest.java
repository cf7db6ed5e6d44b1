package com.meituan.android.aiot.mmctemperature.bean;

import java.io.Serializable;

/**
 * A read request from JS: the tag's MAC and the time range (ms) of the readings.
 */
public class MMCTemperatureRequest implements Serializable {
    private String deviceId;
    private long startTime;
    private long endTime;

    public String getDeviceId() {
        return deviceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
