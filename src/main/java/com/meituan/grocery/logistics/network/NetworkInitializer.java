/*
 * Sets up the app's network stack at startup. init first configures the NVGlobal network library
 * and CallFactorySingleton, then registers a foreground/background listener, and only after that
 * loads the environment debug service through NetEnvironmentHelper. In development builds NVGlobal
 * debug mode is on, and a stored preference can also turn on its error debugging. The channel name
 * is resolved once and shared by NVGlobal.init and the NetConfig given to CallFactorySingleton, so
 * both report the same value. getPriority gives the value that the initializer framework compares
 * across IComparableInitializer implementations.
 */
package com.meituan.grocery.logistics.network;

import android.app.Application;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.singleton.CallFactorySingleton;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.base.utils.lifecycle.AppStatusListener;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;
import com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

public class NetworkInitializer implements IComparableInitializer {

    @Override
    public boolean init(Application application) {
        // initNetwork runs before NetEnvironmentHelper.init, so the network library is configured
        // before the debug mock service is looked up. init returns true unconditionally, because
        // neither step reports failure.
        initNetwork(application);
        NetEnvironmentHelper.init();
        return true;
    }

    private void initNetwork(final Application application) {
        //网络模块关闭WNS
        NVGlobal.disableWns(true);
        //网络模块Debug
        if (AppBuildConfig.isDevBuild()){
            //开启网络库Debug模式
            NVGlobal.setDebug(true);
            //根据情况开启调试未知错误的开关
            IPreferenceOperator debugPreferences = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
            // If the preference-operator service is missing or the "net_err_debug" key is absent,
            // the flag counts as false and error debugging stays off.
            if (debugPreferences != null && debugPreferences.getBoolean("net_err_debug", false)) {
                NVGlobal.debugErrorPercent(10);
            }
        }
        
        IApkInfoFetcher fetcher = ServiceLoaderUtil.getService(IApkInfoFetcher.class,
                "apk-fetcher");
        // Without the apk-fetcher service, the fixed fallback text is used. The same value is
        // passed to NVGlobal.init and returned from getChannel().
        String channelName = fetcher == null ? "未知渠道" : fetcher.getChannel();
        //初始化NVGlobal
        NVGlobal.init(application, AppConfig.getInt("app","app_id"), 0, channelName,
                () -> resolveUuid(application));
        // The NetConfig answers identity questions on demand. User and locate-city ids are fixed
        // at 0 and getCityId at -1. App id, UUID and version are read from their sources on every
        // call.
        CallFactorySingleton.init(application, new INetFactoryImpl(), new com.sankuai.meituan.kernel.net.NetConfig() {

            @Override
            public long getUserId() {
                return 0;
            }

            @Override
            public long getLocateCityId() {
                return 0;
            }

            /**
             * 应用ID
             *
             * @return App ID
             */
            @Override
            public int getAppId() {
                return AppConfig.getInt("app","app_id");
            }

            /**
             * UUID（用于唯一标记设备）
             *
             * @return UUID字符串
             */
            @Override
            public String getUuid() {
                // The UUID is looked up on each call, not cached.
                return ServiceLoaderUtil.getUuidFetcher().getUuid(application);
            }

            /**
             * 渠道
             *
             * 渠道号标识不同的推广渠道
             *
             * @return 渠道
             */
            @Override
            public String getChannel() {
                return channelName;
            }

            @Override
            public String getVersionName() {
                return AppBuildConfig.getVersionName();
            }

            @Override
            public int getVersionCode() {
                return AppBuildConfig.getVersionCode();
            }

            /**
             * 城市id
             *
             * @return 城市id，固定为-1
             */
            @Override
            public int getCityId() {
                return -1;
            }
        });
        //根据应用前后台状态切换网络库的后台模式
        ApplicationStatusHelper.getInstance().addStatusListener(new AppStatusListener() {
            @Override
            public void applicationEnterForeground() {
                NVGlobal.setBackgroundMode(false);
            }

            @Override
            public void applicationEnterBackground() {
                NVGlobal.setBackgroundMode(true);
            }
        });
    }
    
    private static String resolveUuid(Application application) {
        // Same lookup as getUuid(). NVGlobal.init receives it through a lambda rather than a precomputed
        // string.
        return ServiceLoaderUtil.getUuidFetcher().getUuid(application);
    }

    /**
     * 500 is compared by the initializer framework; where that places this initializer among
     * others is decided there.
     */
    @Override
    public int getPriority() {
        return 500;
    }
}
