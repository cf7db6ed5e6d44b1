/*
 * Supplies the MRN framework's base configuration. App name, app ID, scheme, host and monitoring
 * names come from the "app" and "monitor" sections of AppConfig. Version and debug flags come from
 * AppBuildConfig, and device UUID and network type are looked up through the Application. FMP
 * settings are delegated to FmpConfig.
 */
package com.meituan.grocery.logistics.mrn.env;

import android.app.Application;

import com.meituan.android.mrn.config.BaseMrnConfig;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.utils.NetworkUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;

import java.util.List;

public class MrnEnvConfig extends BaseMrnConfig {

    public static final String APP_SECTION = "app";
    public static final String EVA_NAME_KEY = "eva_name";
    public static final String APP_ID_KEY = "app_id";
    public static final String SCHEME_KEY = "scheme";
    public static final String HOST_KEY = "host";

    public static final String METRICS_TOKEN_KEY = "metrics_token";
    public static final String METRICS_TOKEN_DEV_KEY = "metrics_token_dev";
    public static final String METRICS_NAME_KEY = "metrics_name";
    public static final String METRICS_NAME_DEV_KEY = "metrics_name_dev";

    public static final String MONITOR_SECTION = "monitor";
    public static final String LX_CHANNEL_NAME_KEY = "lx_channel_name";

    /**
     * Used only to look up the UUID and the network type.
     */
    private Application application;

    public MrnEnvConfig(Application application) {
        this.application = application;
    }

    @Override
    public String getEvaName() {
        return AppConfig.getString(APP_SECTION, EVA_NAME_KEY);
    }

    @Override
    public int getAppId() {
        return AppConfig.getInt(APP_SECTION, APP_ID_KEY);
    }

    @Override
    public String getMetricsToken() {
        return AppConfig.getString(MONITOR_SECTION, METRICS_TOKEN_KEY);
    }

    @Override
    public String getMetricsName() {
        return AppConfig.getString(MONITOR_SECTION, METRICS_NAME_KEY);
    }

    @Override
    public String getMetricsTokenDev() {
        return AppConfig.getString(MONITOR_SECTION, METRICS_TOKEN_DEV_KEY);
    }

    @Override
    public String getMetricsNameDev() {
        return AppConfig.getString(MONITOR_SECTION, METRICS_NAME_DEV_KEY);
    }

    @Override
    public String getLxChannelName() {
        return AppConfig.getString(MONITOR_SECTION, LX_CHANNEL_NAME_KEY);
    }

    @Override
    public String getVersionName() {
        return AppBuildConfig.getVersionName();
    }

    @Override
    public int getVersionCode() {
        return AppBuildConfig.getVersionCode();
    }

    @Override
    public int getEnvType() {
        // The environment type is fixed at 0 for every build.
        return 0;
    }

    @Override
    public String getSchemePrefix() {
        return AppConfig.getString(APP_SECTION, SCHEME_KEY) + "://"
                + AppConfig.getString(APP_SECTION, HOST_KEY) + "/";
    }

    @Override
    public String getUuid() {
        // Obtained from the UUID fetcher found by ServiceLoaderUtil, queried with the Application
        // each call.
        return ServiceLoaderUtil.getUuidFetcher().getUuid(application);
    }


    @Override
    public String getNetworkType() {
        return NetworkUtils.getNetworkTypeName(application);
    }

    @Override
    public String getWebSchemePrefix() {
        return AppConfig.getString(APP_SECTION, SCHEME_KEY) + "://"
                + AppConfig.getString(APP_SECTION, HOST_KEY) + "/web?url=";
    }

    @Override
    public boolean isDebug() {
        return AppBuildConfig.isDebugBuild();
    }

    @Override
    public boolean enableFmpMonitor(String bundleName) {
        // Returns one global flag for every bundle name; the name is only logged by FmpConfig.
        return FmpConfig.enableFmpMonitor(bundleName);
    }

    @Override
    public List<String> getFmpPageBlacklist() {
        // Can be null until FmpConfig has parsed a Horn config.
        return FmpConfig.getPageBlacklist();
    }
}
