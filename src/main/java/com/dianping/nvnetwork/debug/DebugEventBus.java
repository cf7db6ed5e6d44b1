package com.dianping.nvnetwork.debug;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The NV network's debug bus: hands each posted event (code and value) to the registered
 * listeners, such as a debug panel.
 */
public class DebugEventBus {

    public interface Listener {
        void onEvent(int code, Object value);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void register(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void unregister(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void post(int code, Object value) {
        for (Listener l : LISTENERS) {
            l.onEvent(code, value);
        }
    }
}
