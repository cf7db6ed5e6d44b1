// Stand-in for the MRN container's event emitter (host, not rebuilt): listeners are kept per event key (a listener
// module name on one React instance, see buildEventKey) and the container emits its events to them: an Activity
// result of a page ("MRNOnActivityResultListener") and a page going away ("MRNContainerListener").
package com.meituan.android.mrn.event;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.event.listeners.ContainerListener;
import com.meituan.android.mrn.event.listeners.OnActivityResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum MRNEventEmitter {
    INSTANCE;

    public static final String CONTAINER_LISTENER = "MRNContainerListener";
    public static final String ACTIVITY_RESULT_LISTENER = "MRNOnActivityResultListener";

    private final Map<String, List<Object>> listeners = new HashMap<>();

    /** The key of a listener module on one React instance. */
    public static String buildEventKey(ReactContext context, String moduleName) {
        return moduleName + "@" + System.identityHashCode(context);
    }

    public synchronized void addListener(String key, Object listener) {
        List<Object> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(String key, Object listener) {
        List<Object> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Hands the event to each listener of the key that takes its kind. */
    public void emit(String key, Object event) {
        List<Object> copy;
        synchronized (this) {
            List<Object> list = listeners.get(key);
            copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (Object listener : copy) {
            if (listener instanceof ContainerListener && event instanceof ContainerListener.ContainerEvent) {
                ((ContainerListener) listener).onContainerWillRelease((ContainerListener.ContainerEvent) event);
            } else if (listener instanceof OnActivityResultListener
                    && event instanceof OnActivityResultListener.ActivityResultEvent) {
                ((OnActivityResultListener) listener).onActivityResult((OnActivityResultListener.ActivityResultEvent) event);
            }
        }
    }
}
