/*
 * Holds at most 100 MonitorEvents in memory and drops the oldest when full. getEvents returns a
 * copy, so callers can iterate without holding the lock.
 */
package com.meituan.phoenix.monitor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last 100 monitor events in memory.
 */
public class EventStore implements EventListener2 {
    private static final int MAX = 100;
    private final List<MonitorEvent> events = new ArrayList<>();

    public EventStore(Context context) {
    }

    @Override
    public synchronized void onEvent(MonitorEvent event) {
        // At MAX the oldest entry, index 0, goes first, so the size never exceeds MAX.
        if (events.size() == MAX) {
            events.remove(0);
        }
        events.add(event);
    }

    public synchronized List<MonitorEvent> getEvents() {
        return new ArrayList<>(events);
    }
}
