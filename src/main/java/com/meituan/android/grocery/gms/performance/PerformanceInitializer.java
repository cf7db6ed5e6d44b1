/*
 * Startup hook that registers the memory trim listener; it ignores the passed Application and
 * always reports success.
 */
package com.meituan.android.grocery.gms.performance;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class PerformanceInitializer implements InitializerInterface {
    @Override
    public boolean init(Application app) {
        // 注册内存回收监听
        MemoryTrimAdapter.registerTrimListener();
        return true;
    }
}
