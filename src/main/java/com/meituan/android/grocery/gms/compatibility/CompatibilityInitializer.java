/*
 * Runs the ActivityThread compatibility hook during application startup and reports success
 * whether or not the hook was installed.
 */
package com.meituan.android.grocery.gms.compatibility;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class CompatibilityInitializer implements InitializerInterface {
    @Override
    public boolean init(Application application) {
        ActivityThreadAdapter.adaptActivityThread();

        return true;
    }
}
