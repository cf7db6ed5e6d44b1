/*
 * Answers the accessors of the c_2.a_2 base with values read on each call from MonitorConfig and
 * ServiceLoaderUtil. The context given at construction is used only for the uuid lookup.
 */
package com.meituan.grocery.logistics.monitor.metrix.env;

import android.content.Context;

import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.monitor.MonitorConfig;

public class MetricxEnvInfo extends com.meituan.android.common.metricx.c_2.a_2 {
    private Context context;
    public MetricxEnvInfo(Context context) {
        this.context = context;
    }

    @Override
    public long h() {
        // Always returns -1; no source is consulted.
        return -1;
    }

    @Override
    public String i() {
        // Reads the account on every call, so the value is whatever id the account service holds
        // at that moment.
        return String.valueOf(ServiceLoaderUtil.getAccount().getUserId());
    }

    @Override
    public String g() {
        return MonitorConfig.getMetricsName();
    }

    @Override
    public String j() {
        return ServiceLoaderUtil.getUuidFetcher().getUuid(context);
    }

    @Override
    public String e() {
        return MonitorConfig.getChannel();
    }

    @Override
    public String c() {
        return MonitorConfig.getMetricsToken();
    }

    @Override
    public String d() {
        return MonitorConfig.getApkInfo();
    }
}
