// Stand-in for the Pike SDK's tunnel manager (outside code): a business's tunnel is ready while one of its clients is
// started; its listeners hear each change.
package com.dianping.sdk.pike;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PikeTunnelManager {
    private static final Map<String, Integer> started = new ConcurrentHashMap<>();
    private static final Map<String, List<ResultCallback>> listeners = new ConcurrentHashMap<>();

    public static boolean isReady(String bzId) {
        Integer count = started.get(bzId);
        return count != null && count > 0;
    }

    public static void register(String bzId, ResultCallback callback) {
        listeners.computeIfAbsent(bzId, k -> new CopyOnWriteArrayList<>()).add(callback);
    }

    public static void unregister(String bzId, ResultCallback callback) {
        List<ResultCallback> list = listeners.get(bzId);
        if (list != null) {
            list.remove(callback);
        }
    }

    /** A client of bzId started (true) or stopped (false). */
    static synchronized void clientStarted(String bzId, boolean start) {
        boolean wasReady = isReady(bzId);
        started.merge(bzId, start ? 1 : -1, Integer::sum);
        boolean ready = isReady(bzId);
        if (ready != wasReady) {
            List<ResultCallback> list = listeners.get(bzId);
            if (list != null) {
                for (ResultCallback callback : list) {
                    if (ready) {
                        callback.onReady();
                    } else {
                        callback.onNotReady();
                    }
                }
            }
        }
    }
}
