/*
 * Records the result of pre-fetching the phone number for the chinaunicom one-tap login: success
 * goes to SkyeyeMonitor and failure goes to PassportMonitor, both tagged with the business and
 * module names this class returns.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.Map;

// 联通一键登录预取号
public class ChinaUnicomLoginGetMobileMonitor implements SkyeyeModule {
    public void reportSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "chinaunicom_login_get_mobile_success", params);
    }

    public void reportFailure(Map<String, Object> params) {
        // Failure pairs a fixed event name with a fixed Chinese description, so any detail about
        // the cause must travel in params.
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "chinaunicom_login_get_mobile_failed", "联通一键登录预取号失败", params);
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "chinaunicom_login_get_mobile";
    }
}
