/*
 * Sets up the Pike library in the main process only; it returns false in other processes and true
 * once setup has run.
 */
package com.meituan.grocery.logistics.pike.pikeManager;

import android.app.Application;

import com.dianping.sdk.pike.h;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.sankuai.common.utils.ProcessUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.debug.DebugNetMock;

/**
 * Pike 模块初始化
 */
public class PikeInitializer implements InitializerInterface {

    private static final String TAG = "PikeInitializer";

    @Override
    public boolean init(Application application) {

        // Other processes skip all setup and report false to the caller.
        if (!ProcessUtils.isMainProcess(application)) {
            return false;
        }

        AppLogger.info(TAG, "pike module init");


        DebugNetMock mock = ServiceLoaderUtil.getService(DebugNetMock.class,"debug-net-mock");

        // Both flag calls run only when a DebugNetMock service is found and its mock is off; with
        // no service found they are skipped.
        if (mock!=null && !mock.isMockEnabled()) {
            h.b(true);
            h.a(true);
        }

        // Passed the application, the app id from the app config, and a callback whose a() returns
        // the uuid from the uuid fetcher.
        h.a(
                application,
                AppConfig.getInt("app", "app_id") ,
                new h.a_2() {
                    @Override
                    public String a() {
                        return ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
                    }
                }
        );

        return true;
    }
}
