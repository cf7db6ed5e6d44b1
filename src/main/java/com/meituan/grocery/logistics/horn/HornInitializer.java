/*
 * Start-up hook that starts the Horn SDK through the shared HornManager, always reports success,
 * and reports priority 100 to the sorted start-up pass.
 */
package com.meituan.grocery.logistics.horn;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;

/**
 * Horn SDK初始化实例化辅助类
 *
 */
public class HornInitializer implements IComparableInitializer {
    public static final String TAG = "HornInitializer";

    @Override
    public boolean init(Application application) {
        HornManager.getInstance().init(application);
        return true;
    }

    @Override
    public int getPriority() {
        return 100;
    }
}
