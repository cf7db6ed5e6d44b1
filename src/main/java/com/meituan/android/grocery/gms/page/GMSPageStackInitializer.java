package com.meituan.android.grocery.gms.page;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.grocery.logistics.base.utils.InitChecker;

/**
 * gms 页面栈 initializer
 */
public class GMSPageStackInitializer implements InitializerInterface {

    @Override
    public boolean init(Application application) {
        // Returns false without touching the page stack outside the main process.
        if (InitChecker.canInit(application)) {
            return PageStackManager.getInstance().init(application);
        }
        return false;
    }
}
