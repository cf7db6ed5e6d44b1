/*
 * Process-wide singleton that sends each page-jump event to every event listener in registration
 * order. A failed jump (status 0) also sends a log entry tagged "router", with the text "errorCode
 * message", to every log listener. Copy-on-write lists let listeners be added or removed while a
 * send is running; that send keeps iterating the old list.
 */
package com.sankuai.meituan.router.event;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers page-jump events and router log entries to the registered listeners.
 */
public class RouterEventBus {

    private static final RouterEventBus INSTANCE = new RouterEventBus();

    private final List<RouterEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<LogEventListener> logListeners = new CopyOnWriteArrayList<>();

    public static RouterEventBus getInstance() {
        return INSTANCE;
    }

    public void addEventListener(RouterEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(RouterEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addLogListener(LogEventListener listener) {
        logListeners.add(listener);
    }

    public void sendEvent(Intent intent, int status, int errorCode, String message) {
        RouteEvent event = new RouteEvent(intent, status, errorCode, message);
        for (RouterEventListener listener : eventListeners) {
            listener.onEvent(event);
        }
        // For example, sendEvent(intent, 0, 3, "no router") logs "3 no router", while a status of
        // 1 logs nothing.
        if (status == 0) {
            LogEvent log = new LogEvent("router", errorCode + " " + message);
            for (LogEventListener listener : logListeners) {
                listener.onLog(log);
            }
        }
    }
}
