/*
 * Startup hook that, when McManager.shouldInitialize allows, runs the metrix, crash, lx and badge
 * initializers in that order.
 */
package com.meituan.grocery.logistics.monitor;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;

public class MonitorInitializer implements IComparableInitializer {
    @Override
    public boolean init(Application application) {
        if (!com.meituan.grocery.logistics.base.utils.McManager.shouldInitialize(application)) {
            return false;
        }
        // Fully qualified because the metrix initializer shares this class's simple name.
        com.meituan.grocery.logistics.monitor.metrix.MonitorInitializer.initialize(application);
        com.meituan.grocery.logistics.monitor.crash.CrashInitializer.init(application);
        com.meituan.grocery.logistics.monitor.lx.LxInitializer.init(application);
        com.meituan.grocery.logistics.monitor.badge.BadgeInitializer.init(application);
        return true;
    }

    @Override
    public int getPriority() {
        // Priority 200, compared with 101 for LoganInitializer.
        return 200;
    }
}
