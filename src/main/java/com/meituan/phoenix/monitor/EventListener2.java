/*
 * Callback receiving each MonitorEvent passed to it, as EventStore implements.
 */
package com.meituan.phoenix.monitor;

public interface EventListener2 {
    void onEvent(MonitorEvent event);
}
