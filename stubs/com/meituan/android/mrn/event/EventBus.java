// Stand-in for the MRN container's event bus of page lifecycle events (host, not rebuilt): page Activities post
// their resume and pause; registered lifecycle listeners get each event, in the order they registered, until they unregister.
package com.meituan.android.mrn.event;

import com.meituan.android.mrn.event.listeners.MRNLifecycleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final List<MRNLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(MRNLifecycleListener listener) {
        listeners.add(listener);
    }

    public void unregister(MRNLifecycleListener listener) {
        listeners.remove(listener);
    }

    public void post(MRNContainerLifecycle lifecycle, KeyEventData data) {
        for (MRNLifecycleListener listener : listeners) {
            listener.onLifecycleEvent(lifecycle, data);
        }
    }
}
