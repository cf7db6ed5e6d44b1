/*
 * Startup hook that runs the player setup with the application and always reports success by
 * returning true.
 */
package com.meituan.android.grocery.gms.business.aiotplayer;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class AIOTPlayerInitializer implements InitializerInterface {
    @Override
    public boolean init(Application application) {
        AIOTPlayerSetup.initPlayer(application);
        return true;
    }
}
