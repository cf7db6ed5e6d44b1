/*
 * Meets the app's initializer contract by passing the Application to DeviceUtil.a, the same call
 * the scanner uses for deviceLevel, and always returns true.
 */
package com.meituan.grocery.scanner_component;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.metrics.util.DeviceUtil;

public class ScannerInitializer implements InitializerInterface {

    @Override
    public boolean init(Application application) {
        DeviceUtil.a(application);
        return true;
    }

}
