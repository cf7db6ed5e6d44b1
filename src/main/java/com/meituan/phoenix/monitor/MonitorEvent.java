package com.meituan.phoenix.monitor;

/**
 * One monitor event: its type, when it happened and what it carries.
 */
public class MonitorEvent {
    public final String type;
    public final long time;
    public final String data;

    public MonitorEvent(String type, String data) {
        this.type = type;
        this.time = System.currentTimeMillis();
        this.data = data;
    }
}
