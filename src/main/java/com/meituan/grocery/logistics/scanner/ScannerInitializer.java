/*
 * Registers the scanner with the app's initializer hook; init does no work and always returns
 * true.
 */
package com.meituan.grocery.logistics.scanner;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class ScannerInitializer implements InitializerInterface {
    @Override
    public boolean init(Application application) {
        return true;
    }
}
