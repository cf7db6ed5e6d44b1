/*
 * Startup hook that runs RaptorSetup.setup with the application only when InitChecker.canInit
 * allows it, and returns whether setup ran; getPriority returns the fixed value 102.
 */
package com.meituan.grocery.logistics.raptor;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;
import com.meituan.grocery.logistics.base.utils.InitChecker;

/**
 * 上报初始化
 */
public class RaptorInitializer implements IComparableInitializer {
    @Override
    public boolean init(Application application) {
        if (!InitChecker.canInit(application)) {
            return false;
        }
        RaptorSetup.setup(application);
        return true;
    }

    @Override
    public int getPriority() {
        return 102;
    }
}
