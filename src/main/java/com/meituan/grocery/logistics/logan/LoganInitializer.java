/*
 * Startup hook that sets up Logan through LoganSetup, but only in processes where
 * McManager.shouldInitialize allows it, and reports whether it ran.
 */
package com.meituan.grocery.logistics.logan;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;
import com.meituan.grocery.logistics.base.utils.McManager;

public class LoganInitializer implements IComparableInitializer {
    @Override
    public boolean init(Application application) {
        if (!McManager.shouldInitialize(application)) {
            return false;
        }
        LoganSetup.init(application);

        return true;
    }

    @Override
    public int getPriority() {
        // Priority value handed to the initializer framework; MonitorInitializer uses 200.
        return 101;
    }

}
