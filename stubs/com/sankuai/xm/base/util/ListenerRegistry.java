// Stand-in for the IM SDK's base utilities (outside code): listeners kept by type, called through a callback.
package com.sankuai.xm.base.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListenerRegistry<T> {
    public interface Callback<T> {
        void call(T listener);
    }

    private final Map<Short, List<T>> listeners = new LinkedHashMap<>();

    public synchronized void register(short type, T listener) {
        List<T> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(short type, T listener) {
        List<T> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    protected void dispatch(Callback<T> callback, short type) {
        List<T> list;
        synchronized (this) {
            list = listeners.containsKey(type) ? new ArrayList<>(listeners.get(type)) : new ArrayList<T>();
        }
        for (T listener : list) {
            callback.call(listener);
        }
    }

    protected void dispatchToAll(Callback<T> callback) {
        List<T> all = new ArrayList<>();
        synchronized (this) {
            for (List<T> list : listeners.values()) {
                all.addAll(list);
            }
        }
        for (T listener : all) {
            callback.call(listener);
        }
    }
}
