/*
 * A serializable holder pairing one device value of any type with the timestamp text of when it
 * was read; both fields are null until set.
 */
package com.meituan.android.aiot.mmctemperature.bean;

import java.io.Serializable;

/**
 * One device value with the time it was read.
 */
public class DeviceProperty<T> implements Serializable {
    private T value;
    private String timestamp;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
