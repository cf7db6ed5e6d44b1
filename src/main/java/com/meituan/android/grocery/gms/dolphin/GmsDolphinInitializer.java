/*
 * Startup hook that builds the GmsDolphin singleton and returns true in every case; setup errors
 * are logged inside GmsDolphin.
 */
package com.meituan.android.grocery.gms.dolphin;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class GmsDolphinInitializer implements InitializerInterface {

    @Override
    public boolean init(Application app) {
        GmsDolphin.init();
        return true;
    }
}
