/*
 * Starts the Logan logger at app startup with the app ID, the distribution channel, the version
 * name and a callback that supplies user identifiers. Debug and dev builds are then switched to
 * Logan's beta mode.
 */
package com.meituan.grocery.logistics.logan;

import android.app.Application;

import com.dianping.networklog.Logan;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher;
import com.meituan.grocery.logistics.jservice.utils.IUnionIdFetcher;

import dianping.com.nvlinker.NVLinker;

public class LoganSetup {
    private static final String TAG = "LoganInit";

    public static void init(Application application) {
        IApkInfoFetcher fetcher = ServiceLoaderUtil.getService(IApkInfoFetcher.class, "apk-fetcher");
        // Without an APK info service, the channel falls back to a fixed placeholder label, the
        // same one MonitorConfig.getChannel uses.
        String channel = fetcher == null ? "未知渠道" : fetcher.getChannel();
        Logan.init(application, AppConfig.getAppId(), channel,
                AppBuildConfig.getVersionName(), new NVLinker.ILikner() {
                    @Override
                    public String getUnionID() {
                        // The union ID service is looked up each time Logan asks, and null is
                        // returned when none is registered.
                        IUnionIdFetcher unionIdFetcher = ServiceLoaderUtil.getService(IUnionIdFetcher.class, "union-id");
                        return unionIdFetcher == null ? null : unionIdFetcher.getUnionId(AppContext.getApplication());
                    }

                    @Override
                    public String getCityID() {
                        return "";
                    }
                });
        if (AppBuildConfig.isDebugBuild() || AppBuildConfig.isDevBuild()) {
            Logan.setBeta(true);
        }
    }
}
