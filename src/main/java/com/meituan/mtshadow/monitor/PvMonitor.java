/*
 * Keeps one process-wide PvMonitor built on a_2 from a context and an id. getInstance returns null
 * until init has stored a context, and a failing constructor is swallowed, leaving instance as it
 * was.
 */
package com.meituan.mtshadow.monitor;

import android.content.Context;

import com.dianping.monitor.impl.a_2;

public final class PvMonitor extends a_2 {
    private static Context context;
    private static PvMonitor instance;

    private PvMonitor(Context context, int id) {
        super(context, id);
    }

    public static PvMonitor getInstance() {
        if (context == null) {
            return null;
        }
        return instance;
    }

    public static synchronized void init(Context context, int id) {
        try {
            PvMonitor.context = context;
            instance = new PvMonitor(context, id);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Supplies no union id to the base class.
     */
    @Override
    protected final String getUnionid() {
        return null;
    }
}
