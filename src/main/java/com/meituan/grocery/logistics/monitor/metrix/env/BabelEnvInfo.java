/*
 * Answers the accessors of the b_2 base with values read on every call from build config,
 * MonitorConfig and services found through ServiceLoaderUtil. Nothing is cached, so a changed
 * source shows up in the next call.
 */
package com.meituan.grocery.logistics.monitor.metrix.env;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.monitor.MonitorConfig;

public class BabelEnvInfo extends com.meituan.android.common.babel.b_2 {

    @Override
    public String a() {
        return AppBuildConfig.getVersionName();
    }

    @Override
    public String b() {
        return MonitorConfig.getMetricsToken();
    }

    @Override
    public String c() {
        return MonitorConfig.getApkInfo();
    }

    @Override
    public String d() {
        // Takes the context from AppContext rather than from a stored field, so it depends on
        // AppContext already holding the application.
        return ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
    }

    @Override
    public String e() {
        return MonitorConfig.getBuildNum();
    }

    @Override
    public String g() {
        return MonitorConfig.getMetricsName();
    }

    @Override
    public String h() {
        return MonitorConfig.getChannel();
    }
}
