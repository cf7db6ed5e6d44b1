/*
 * Hooks push handling into app startup by registering the lifecycle tracker that later decides how
 * a tapped notification opens its page.
 */
package com.meituan.android.grocery.gms.push;

import android.app.Application;

import com.meituan.android.grocery.gms.push.message.PushIntentRouter;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class GmsPushInitializer implements InitializerInterface {
    @Override
    public boolean init(Application application) {
        PushIntentRouter.registerActivityCallbacks(application);
        return true;
    }
}
