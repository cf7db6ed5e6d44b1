/*
 * Plugs push startup into the app's initializer mechanism and reports PushBootstrap.initPush's
 * success flag as the result.
 */
package com.meituan.grocery.logistics.push;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class PushInitializer implements InitializerInterface {


    private static final String TAG = "PushInitializer";

    @Override
    public boolean init(Application context) {

        return PushBootstrap.initPush(context);
    }

}
