/*
 * Runs app start-up in ordered stages: the base module first, then each IComparableInitializer in
 * the order getAllSorted returns, then each InitializerInterface in the order getAll returns.
 * initialize calls preInit before init, so base setup finishes before any discovered module runs.
 * Each module's boolean result is only logged, so a false result does not stop the rest. An
 * exception thrown by a module ends the pass there.
 */
package com.meituan.grocery.logistics.initializer;

import android.app.Application;

import com.meituan.grocery.logistics.base.BaseInitializer;
import com.meituan.grocery.logistics.base.config.AppBuildInfo;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;

import java.util.List;

/**
 * 初始化Module
 *
 */
public class XmsInitializer {
    public static final String TAG = "XmsInitializer";

    /**
     * 初始化各个module为应用提供服务
     *
     * @param application 应用APP
     * @param flavorId    配置XML的资源id (module_config)
     */
    public static void initialize(Application application, int flavorId, AppBuildInfo appBuildInfo) {
        AppLogger.info(TAG, "xms init start. ");
        preInit(application, flavorId, appBuildInfo);
        init(application);
        AppLogger.info(TAG, "xms init finished. ");
    }

    /**
     * 初始化基础module
     *
     * @param application application
     * @param flavorId    配置XML的资源id (module_config)
     */
    public static void preInit(Application application, int flavorId, AppBuildInfo appBuildInfo) {
        /* 初始化BaseInitializer */
        AppLogger.info(TAG, "BaseInitializer initialize result: " + BaseInitializer.init(application, flavorId, appBuildInfo));
    }

    /**
     * 初始化其他module
     *
     * @param application application
     */
    public static void init(Application application) {
        // Every IComparableInitializer finishes before any InitializerInterface begins.
        initSortedModules(application);
        initRestModules(application);
    }

    private static void initSortedModules(Application application) {
        AppLogger.info(TAG, "start initSortedModules.");
        List<IComparableInitializer> sortedInitializers = ServiceLoaderUtil.getAllSorted(IComparableInitializer.class);
        // A null or empty list skips the loop, leaving only the start and finish log lines.
        if (sortedInitializers != null && sortedInitializers.size() > 0) {
            for (IComparableInitializer iComparableInitializer : sortedInitializers) {
                // Priority is read here only for the log line; the order itself comes from
                // getAllSorted.
                boolean init = iComparableInitializer.init(application);
                AppLogger.info(TAG, iComparableInitializer.getClass().getSimpleName()
                        + " initializer by order: " + iComparableInitializer.getPriority() + " init result: " + init);
            }
        }
        AppLogger.info(TAG, "finish initSortedModules.");
    }

    private static void initRestModules(Application application) {
        AppLogger.info(TAG, "start initRestModules.");
        List<InitializerInterface> initializerInterfaces = ServiceLoaderUtil.getAll(InitializerInterface.class);
        // A null or empty list skips the loop, leaving only the start and finish log lines.
        if (initializerInterfaces != null && initializerInterfaces.size() > 0) {
            for (InitializerInterface initializerInterface : initializerInterfaces) {
                boolean init = initializerInterface.init(application);
                AppLogger.info(TAG, initializerInterface.getClass().getSimpleName() + " initialize result: " + init);
            }
        }
        AppLogger.info(TAG, "finish initRestModules.");
    }
}
