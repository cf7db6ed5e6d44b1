/*
 * Contract with two calls: register an EventListener2, and dispatch a MonitorEvent.
 */
package com.meituan.phoenix.monitor;

public interface EventBus {
    void addListener(EventListener2 listener);

    void dispatch(MonitorEvent event);
}
