// Stand-in for the Snare crash SDK's monitor (outside code): on the first callback it wraps the uncaught-exception
// handler, tells every callback of a Java crash, and hands the crash on.
package com.meituan.snare;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashMonitor {
    private static final CrashMonitor INSTANCE = new CrashMonitor();
    private final List<CrashCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean installed;

    public static CrashMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addCallback(CrashCallback callback) {
        callbacks.add(callback);
        if (!installed) {
            installed = true;
            final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                for (CrashCallback c : callbacks) {
                    c.onCrash(Log.getStackTraceString(e), false, true);
                }
                if (next != null) {
                    next.uncaughtException(thread, e);
                }
            });
        }
    }
}
