/*
 * Initializes a CipEnvironment built with enabled set to false, using the application context, and
 * declares priority 800.
 */
package com.meituan.android.grocery.gms.cipstorage;

import android.app.Application;

import com.meituan.android.cipstorage.CipEnvironment;
import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;

public class CipEnvInitializer implements IComparableInitializer {

    @Override
    public boolean init(Application app) {
        new CipEnvironment.Builder().enabled(false).build().init(app.getApplicationContext());
        // Returns false whatever the CipEnvironment setup did.
        return false;
    }

    @Override
    public int getPriority() {
        return 800;
    }
}
