package com.meituan.android.aurora;

import android.app.Application;
import android.os.SystemClock;

/**
 * First step of Aurora, run from the Application's constructor (before it has a context): keeps the application
 * and the time Aurora started.
 */
final class AuroraInitializer {
    static volatile Application application;
    static volatile long startElapsedTime;

    private AuroraInitializer() {
    }

    static void init(Application app) {
        application = app;
        startElapsedTime = SystemClock.elapsedRealtime();
    }
}
