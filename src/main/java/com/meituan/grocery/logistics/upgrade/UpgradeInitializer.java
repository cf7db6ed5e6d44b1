/*
 * Configures the upgrade library at app start. It uses the config from a service-loaded
 * UpgradeConfigProvider, or falls back to LogisticsUpgradeOptions when no provider is registered
 * or the provider returns null. It then enables debug mode only for dev builds, initializes Jarvis
 * with a default config and always reports success.
 */
package com.meituan.grocery.logistics.upgrade;

import android.app.Application;

import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.upgrade.adapter.UpgradeConfigProvider;
import com.meituan.grocery.logistics.upgrade.options.LogisticsUpgradeOptions;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.JarvisConfig;

public class UpgradeInitializer implements InitializerInterface {

    @Override
    public boolean init(Application application) {
        // getConfig is called twice below, once for the check and once for init, so a provider
        // should return the same non-null config on both calls.
        UpgradeConfigProvider configProvider = ServiceLoaderUtil.getService(UpgradeConfigProvider.class, UpgradeConfigProvider.CONFIG_NAME);
        if (configProvider != null && configProvider.getConfig() != null) {
            UpgradeManager.getInstance().init(application, configProvider.getConfig());
        } else {
            UpgradeManager.getInstance().init(application, new LogisticsUpgradeOptions());
        }
        UpgradeManager.getInstance().setDebugMode(AppBuildConfig.isDevBuild());
        Jarvis.init(new JarvisConfig());
        return true;
    }

}
