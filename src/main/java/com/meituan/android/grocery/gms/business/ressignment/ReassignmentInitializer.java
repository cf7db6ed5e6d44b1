/*
 * Startup hook that runs PikePushHelper.init with the application and always reports success by
 * returning true.
 */
package com.meituan.android.grocery.gms.business.ressignment;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class ReassignmentInitializer implements InitializerInterface {

    @Override
    public boolean init(Application application) {
        PikePushHelper.init(application);
        return true;
    }
}
