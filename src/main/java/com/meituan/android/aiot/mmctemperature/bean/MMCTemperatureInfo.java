package com.meituan.android.aiot.mmctemperature.bean;

import com.meituan.android.aiot.mmctemperature.util.TimeUtils;
import com.velviria.mcblelibrary.data.TemperatureReading;

import java.io.Serializable;

/**
 * One temperature reading: degrees and the time it was taken ("yyyy-MM-dd HH:mm:ss", so the text
 * orders like the time).
 */
public class MMCTemperatureInfo implements Serializable {
    private double value;
    private String timestamp;

    /** A tag reading: its time is in seconds. */
    public void initData(TemperatureReading reading) {
        value = reading.getTemperature();
        timestamp = TimeUtils.format(reading.getTime() * 1000L);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
