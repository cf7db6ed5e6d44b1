/*
 * Passes the Application to two singleton setup calls, h.a first and then f_2.a, as the
 * ICtxSingletonInitializer entry point.
 */
package com.meituan.grocery.logistics.monitor.service;

import android.app.Application;

import com.meituan.android.singleton.f_2;
import com.meituan.android.singleton.h;
import com.meituan.grocery.logistics.jservice.monitor.ICtxSingletonInitializer;

public class CtxSingletonInitializer implements ICtxSingletonInitializer {
    @Override
    public void initialize(Application application) {
        h.a(application);
        f_2.a(application);
    }
}
