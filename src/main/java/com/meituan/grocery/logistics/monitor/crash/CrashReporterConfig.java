/*
 * Supplies crash report settings by overriding d_2's getters. Tokens, names, build number and APK
 * info come from MonitorConfig. The uuid, account and push data come through ServiceLoaderUtil,
 * and the process name and a metric strategy are added as well. CrashInitializer uses this class
 * when no CrashAdapter supplies a config. Nothing is cached, so every call reads the current
 * values, such as the account logged in at that moment.
 */
package com.meituan.grocery.logistics.monitor.crash;

import com.google.gson.Gson;
import com.meituan.crashreporter.crash.c_2;
import com.meituan.crashreporter.d_2;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.DeviceUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.monitor.EnableCrashLoganInterface;
import com.meituan.grocery.logistics.jservice.push.IPushTokenFetcher;
import com.meituan.grocery.logistics.monitor.MonitorConfig;
import com.meituan.grocery.logistics.monitor.crash.model.CrashOption;
import com.meituan.grocery.logistics.monitor.crash.utils.GpsUtils;
import com.meituan.grocery.logistics.monitor.metrix.strategy.MetricCrashStrategy;
import com.sankuai.common.utils.ProcessUtils;

/**
 * Crash日志上报配置类
 * <p>
 * The overridden methods keep the crash SDK's shrunk names.
 */
public class CrashReporterConfig extends d_2 {

    @Override
    public String b() {
        return MonitorConfig.getMetricsToken();
    }

    @Override
    public String a() {
        // The uuid comes from the uuid fetcher for the current Application.
        return ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
    }

    @Override
    public String A() {
        return MonitorConfig.getMetricsName();
    }

    @Override
    public String l() {
        return ProcessUtils.getCurrentProcessName(AppContext.getApplication());
    }

    @Override
    public String w() {
        return MonitorConfig.getApkInfo();
    }

    @Override
    public String x() {
        return String.valueOf(ServiceLoaderUtil.getAccount().getUserId());
    }

    // user, push and device details serialized as JSON
    @Override
    public String m() {
        // Any exception while gathering fields is caught and replaced by a CrashOption holding
        // only the exception message, so a failure still yields JSON rather than an exception. The
        // failing step may be the account, the push service, the GPS check or the device id.
        try {
            CrashOption crashOption = new CrashOption();
            crashOption.userToken = ServiceLoaderUtil.getAccount().getUserToken();
            crashOption.userId = ServiceLoaderUtil.getAccount().getUserId();
            crashOption.userName = ServiceLoaderUtil.getAccount().getUserName();

            IPushTokenFetcher pushTokenFetcher = ServiceLoaderUtil.getService(IPushTokenFetcher.class, "push-token");
            // When no push-token service is registered, the push token is empty rather than null.
            if (pushTokenFetcher == null) {
                crashOption.pushToken = "";
            } else {
                crashOption.pushToken = pushTokenFetcher.fetchToken(AppContext.getApplication());
            }
            crashOption.isGpsOpen = GpsUtils.isGpsEnabled(AppContext.getApplication());
            crashOption.deviceId = DeviceUtils.getDeviceId();
            return new Gson().toJson(crashOption);
        } catch (Exception e) {
            CrashOption crashOption = new CrashOption();
            crashOption.error = e.getMessage();
            return new Gson().toJson(crashOption);
        }
    }

    @Override
    public c_2 p() {
        // A new MetricCrashStrategy is built on each call.
        return new MetricCrashStrategy(AppContext.getApplication());
    }

    @Override
    public boolean u() {
        EnableCrashLoganInterface crashLoganInterface = ServiceLoaderUtil.getService(EnableCrashLoganInterface.class, "crash-logan-switch");
        // True only when the crash-logan-switch service exists and reports that the switch is
        // enabled.
        return crashLoganInterface != null && crashLoganInterface.isCrashLoganEnabled();
    }

    @Override
    public String z() {
        return MonitorConfig.getBuildNum();
    }

    @Override
    public long B() {
        return -1;
    }

    @Override
    public boolean t() {
        return true;
    }
}
