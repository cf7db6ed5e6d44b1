/*
 * A lazily created, thread-safe singleton of request counters. Start times are kept per request id
 * until a response for that id is recorded. Request and response totals use atomic counters, and
 * the latest request summary and connect cost are kept as single volatile values.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Shark tunnels' monitor: connect costs, request summaries, started and answered requests.
 */
public class SharkMonitor {
    private static volatile SharkMonitor instance;

    /**
     * An entry stays until recordResponse is called with the same id, so ids that are never
     * answered remain here.
     */
    private final Map<String, Long> started = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();
    private final AtomicInteger responses = new AtomicInteger();
    /**
     * Stays -1 until the first connect cost is recorded; each later call replaces it.
     */
    private volatile long lastConnectCost = -1;
    private volatile String lastRequest;

    public static SharkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (SharkMonitor.class) {
                if (instance == null) {
                    instance = new SharkMonitor();
                }
            }
        }
        return instance;
    }

    public void recordConnectCost(long cost) {
        lastConnectCost = cost;
    }

    public void recordStart(String id, long timeMillis) {
        started.put(id, timeMillis);
    }

    public void recordRequest(String summary) {
        // The count and the summary are updated separately, so a reader may see a new count paired
        // with the previous summary.
        requests.incrementAndGet();
        lastRequest = summary;
    }

    public void recordResponse(String id) {
        responses.incrementAndGet();
        started.remove(id);
    }

    public int getResponseCount() {
        return responses.get();
    }

    public String getLastRequest() {
        return lastRequest;
    }
}
