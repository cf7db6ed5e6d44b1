/*
 * Performs the base startup steps in a fixed order. It stores the Application, registers
 * foreground and background tracking and starts the service loader. Then optional services and the
 * config holders initialize. The service loader must be running before the two ServiceLoaderUtil
 * lookups. AppLogger gets its level before AppBuildConfig and AppConfig, which log through it.
 */
package com.meituan.grocery.logistics.base;

import android.app.Application;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppBuildInfo;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;
import com.meituan.grocery.logistics.jservice.monitor.ICtxSingletonInitializer;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;
import com.sankuai.meituan.serviceloader.ServiceLoader;

public class BaseInitializer {

    private static final String TAG = "BaseInitializer";

    public static boolean init(Application application, int configXmlId, AppBuildInfo appBuildInfo) {
        //保存application
        AppContext.setApplication(application);

        //初始化应用进入前后台的监听
        ApplicationStatusHelper.getInstance().registerCallbacks(application);

        //初始化服务加载框架
        ServiceLoader.initialize(application, BaseInitializer::logServiceError);

        // Optional service: when nothing is registered under this key, the step is skipped.
        ICtxSingletonInitializer initializer =
                ServiceLoaderUtil.getService(ICtxSingletonInitializer.class, "ctx-singleton");
        if (initializer != null) {
            initializer.initialize(application);
        }

        //日志级别：调试或开发包为 2，其他为 8
        AppLogger.init(appBuildInfo.isBuildConfigDebug() || appBuildInfo.isDevBuildVariants() ? 2 : 8);

        AppBuildConfig.init(appBuildInfo);

        // Parses the given XML resource only on its first call; AppConfig ignores later calls.
        AppConfig.init(application, configXmlId);

        IPreferenceOperator operator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (operator != null) {
            operator.init(application);
        }

        // Always returns true.
        return true;
    }

    /**
     * Passed to ServiceLoader.initialize as its error callback, so loader failures are logged with
     * their throwable.
     */
    private static void logServiceError(Throwable throwable) {
        AppLogger.error(TAG, "ServiceLoader init error", throwable);
    }
}
