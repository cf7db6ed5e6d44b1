/*
 * Reports the outcome of the change-login flow under module "changeLogin", using SkyeyeMonitor for
 * success and PassportMonitor for failure, with no state kept between calls.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 换登
 **/
public class ChangeLoginMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "changeLogin";
    }

    // 换登成功上报
    public void sendChangeLoginSuccess() {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "changeLogin_success", null);
    }

    // 换登失败上报
    public void sendChangeLoginFailed(ApiException e) {
        // A null exception still produces the failure event, just without params, so failures that
        // carry no ApiException are still counted.
        if (e == null) {
            PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "changeLogin_failed", "换登失败", null);
            return;
        }
        // With an exception, its code, message and type become the params under the same event key
        // as the null case.
        Map<String, Object> params = new HashMap<>();
        params.put("code", e.code);
        params.put("message", e.getMessage());
        params.put("type", e.type);
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "changeLogin_failed", "换登失败", params);
    }
}
