/*
 * Startup hook that registers the Horn config callback via HornConfigManager.init and always
 * reports success.
 */
package com.meituan.android.grocery.gms.horn;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class GmsHornInitializer implements InitializerInterface {
    @Override
    public boolean init(Application application) {
        HornConfigManager.init();
        return true;
    }
}
