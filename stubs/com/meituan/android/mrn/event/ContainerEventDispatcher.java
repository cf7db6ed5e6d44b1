// Stand-in for the MRN container's event bus of container events (host, not rebuilt): listeners of an event name
// get each posted payload, in the order they were added.
package com.meituan.android.mrn.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContainerEventDispatcher {
    private static final ContainerEventDispatcher INSTANCE = new ContainerEventDispatcher();

    private final Map<String, List<Listener>> listeners = new HashMap<>();

    public interface Listener {
        void onEvent(String event, Object data);
    }

    public static ContainerEventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(String event, Listener listener) {
        List<Listener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
    }

    public synchronized void removeListener(String event, Listener listener) {
        List<Listener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String event, Object data) {
        List<Listener> copy;
        synchronized (this) {
            List<Listener> list = listeners.get(event);
            copy = list == null ? new ArrayList<Listener>() : new ArrayList<>(list);
        }
        for (Listener listener : copy) {
            listener.onEvent(event, data);
        }
    }
}
