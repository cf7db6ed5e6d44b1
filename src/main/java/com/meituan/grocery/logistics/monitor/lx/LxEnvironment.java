/*
 * Provides the IEnvironment values that Statistics reads when no StatisticsAdapter supplies its
 * own. The app name, channel, device id, login data and app id are looked up on each call. The
 * location, city, push and subcid fields return fixed values.
 */
package com.meituan.grocery.logistics.monitor.lx;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.utils.DeviceUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher;
import com.meituan.grocery.logistics.monitor.MonitorConfig;

public class LxEnvironment implements IEnvironment {

    @Override
    public String getAppName() {
        return MonitorConfig.getLxAppName();
    }

    @Override
    public String getCh() {
        IApkInfoFetcher apkFetcher = ServiceLoaderUtil.getService(IApkInfoFetcher.class, "apk-fetcher");
        // Without an apk-fetcher service, the channel falls back to a fixed label.
        return apkFetcher != null ? apkFetcher.getChannel() : "未知渠道";
    }

    @Override
    public String getLch() {
        // Returns the same value as getAppName.
        return getAppName();
    }

    @Override
    public String getImsi() {
        return DeviceUtils.getDeviceId();
    }

    @Override
    public String getUid() {
        // A logged-out user reports -1 as the uid.
        if (ServiceLoaderUtil.getAccount().isLogin()) {
            return String.valueOf(ServiceLoaderUtil.getAccount().getUserId());
        } else {
            return "-1";
        }
    }

    @Override
    public String getLoginType() {
        return ServiceLoaderUtil.getAccount().getLoginType();
    }

    @Override
    public int getAppId() {
        // Read from AppConfig with the keys app and app_id.
        return AppConfig.getInt("app", "app_id");
    }

    @Override
    public String getPs() {
        return null;
    }

    @Override
    public String getCityId() {
        return "-1";
    }

    @Override
    public String getLat() {
        return "";
    }

    @Override
    public String getLng() {
        return "";
    }

    @Override
    public String getMno() {
        return null;
    }

    @Override
    public String getPushId() {
        return null;
    }

    @Override
    public String getSubcid() {
        return "examplecorp";
    }
}
