/*
 * Supplies account, device, location, channel and device-level values through the overridden
 * accessors. Each value is read fresh on every call, from the account service, DeviceUtils,
 * WebManager or service-located fetchers. Six accessors always return "", and r() always returns
 * true.
 */
package com.meituan.grocery.logistics.web.enviroment;

import android.text.TextUtils;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.DeviceUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher;
import com.meituan.grocery.logistics.jservice.utils.IDeviceLevelFetcher;
import com.meituan.grocery.logistics.web.WebManager;
import com.sankuai.meituan.android.knb.w;

import java.util.HashMap;
import java.util.Map;

public class WebEnvironment implements w.a_2 {

    /**
     * The account service is looked up once per instance; token and uid are read from it on each
     * call.
     */
    private LogisticsAccountInterface accountService = ServiceLoaderUtil.getAccount();
    /**
     * n() hands out this same map, so entries a caller puts in are seen by later calls.
     */
    private HashMap extraParams = new HashMap<String, String>();

    @Override
    public String a() {
        // Only for the application package `com.meituan.grocery.yitian` is the token withheld as
        // null; every other package gets the account token.
        if (TextUtils.equals("com.meituan.grocery.yitian",AppContext.getApplication().getPackageName())) {
            return null;
        } else {
            return accountService.getToken();
        }
    }

    @Override
    public String i() {
        return accountService.getUid();
    }

    @Override
    public String e() {
        return ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
    }

    @Override
    public String j() {
        return WebManager.getInstance().getCityId();
    }

    @Override
    public String k() {
        return DeviceUtils.getDeviceId();
    }

    @Override
    public String l() {
        return WebManager.getInstance().getLatitude();
    }

    @Override
    public String m() {
        return WebManager.getInstance().getLongitude();
    }

    @Override
    public Map<String, String> n() {
        return extraParams;
    }

    @Override
    public String o() {
        String imei = DeviceUtils.getImei();
        // A null IMEI is turned into "", so callers never get null here.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    @Override
    public String p() {
        return DeviceUtils.getMacAddress2(AppContext.getApplication());
    }

    @Override
    public String q() {
        IApkInfoFetcher fetcher = ServiceLoaderUtil.getService(IApkInfoFetcher.class, "apk-fetcher");
        // With no `apk-fetcher` service, a fixed fallback channel text is returned.
        return (fetcher == null) ? "未知渠道" : fetcher.getChannel();
    }

    @Override
    public String s() {
        IDeviceLevelFetcher fetcher = ServiceLoaderUtil.getService(IDeviceLevelFetcher.class, "device-level");
        // The device level is returned as a decimal string, or "0" when the `device-level` service
        // is absent.
        return (fetcher == null) ? "0" : String.valueOf(fetcher.getDeviceLevel(AppContext.getApplication()));
    }

    @Override
    public boolean r() {
        return true;
    }

    @Override
    public String b() {
        return "";
    }

    @Override
    public String c() {
        return "";
    }

    @Override
    public String d() {
        return "";
    }

    @Override
    public String f() {
        return "";
    }

    @Override
    public String g() {
        return "";
    }

    @Override
    public String h() {
        return "";
    }
}
