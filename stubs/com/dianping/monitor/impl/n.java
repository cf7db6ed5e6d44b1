package com.dianping.monitor.impl;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cat metric monitor of one app id: a() keeps the metric in a process-wide list
 * (there is no metric server here), countable through sent().
 */
public class n extends m {
    private static final List<n> SENT = new CopyOnWriteArrayList<>();
    private final int appId;

    public n(int appId, Context context) {
        this.appId = appId;
    }

    @Override
    public void a() {
        SENT.add(this);
    }

    public int appId() {
        return appId;
    }

    public static List<n> sent() {
        return SENT;
    }
}
