/*
 * Runs subclass work through safeRun, catching any Throwable and passing it to ExceptionReporter
 * instead of letting it escape run.
 */
package com.meituan.metrics.util.safe;

import com.meituan.bridge.ExceptionReporter;

public abstract class SafeRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable t) {
            ExceptionReporter.report(t, 1, "safeRun", false);
        }
    }

    public abstract void safeRun();
}
