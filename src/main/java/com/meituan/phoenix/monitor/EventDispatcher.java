/*
 * Sends each MonitorEvent first to an EventStore built from the context, then to registered
 * listeners in the order they were added.
 */
package com.meituan.phoenix.monitor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements EventBus {

    private List<EventListener2> listeners;
    private EventListener2 store;

    public EventDispatcher(Context context) {
        store = new EventStore(context);
    }

    @Override
    public void addListener(EventListener2 listener) {
        // The list is created even when the listener turns out null; a listener already present by
        // equals is not added again.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listener == null) return;
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    @Override
    public void dispatch(MonitorEvent event) {
        if (event == null) return;
        store.onEvent(event);
        if (listeners == null) {
            return;
        }
        for (EventListener2 listener : listeners) {
            // A failing listener is ignored so later ones still receive the event; the store call
            // above has no such guard.
            try {
                listener.onEvent(event);
            } catch (Exception e) {
            }
        }
    }
}
