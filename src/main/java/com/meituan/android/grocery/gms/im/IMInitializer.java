/*
 * Startup hook that runs IMManager.init with the application and always reports success.
 */
package com.meituan.android.grocery.gms.im;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class IMInitializer implements InitializerInterface {

    @Override
    public boolean init(Application application) {
        IMManager.init(application);
        return true;
    }
}
