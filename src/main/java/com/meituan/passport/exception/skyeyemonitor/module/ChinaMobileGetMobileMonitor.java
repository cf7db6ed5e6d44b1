/*
 * Reports the outcome of pre-fetching the phone number for one-key login under module
 * "chinamobile_login_get_mobile". Both methods forward the caller's params map unchanged, so the
 * caller chooses the reported fields.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.Map;

/**
 * 类介绍: 预取号监控
 **/
public class ChinaMobileGetMobileMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "chinamobile_login_get_mobile";
    }

    // 预取号成功
    public void sendGetMobileSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "chinamobile_login_get_mobile_success", params);
    }

    // 预取号失败
    public void sendGetMobileFailed(Map<String, Object> params) {
        // Filed with the description "预取号失败" and whatever params the caller built; a null map is
        // passed through as it is.
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "chinamobile_login_get_mobile_failed",
                "预取号失败", params);
    }
}
