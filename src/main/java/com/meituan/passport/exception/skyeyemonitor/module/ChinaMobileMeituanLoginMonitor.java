/*
 * Reports the step where the carrier token is exchanged for a login, under module
 * "chinamobile_meituan_login". Success and backend errors forward caller-built params, while other
 * exceptions are turned into a code, message and type map.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 一键登录 token 登录
 **/
public class ChinaMobileMeituanLoginMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "chinamobile_meituan_login";
    }

    // token 登陆成功
    public void sendMeituanLoginSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "chinamobile_meituan_login_success", params);
    }

    // token 登陆过程中接口错误
    public void sendMeituanLoginPassportException(Map<String, Object> params) {
        // Backend errors keep the caller's map, so the caller decides which server fields appear
        // in the event.
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "chinamobile_meituan_login_passport_exception",
                "后台返回错误", params);
    }

    // token 登陆其他异常
    public void sendMeituanLoginOtherException(ApiException e) {
        // A null exception skips reporting entirely, so the catch-all
        // "chinamobile_meituan_login_other" event only counts failures that come with an exception
        // object.
        if (e == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("code", e.code);
        params.put("message", e.getMessage());
        params.put("type", e.type);

        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "chinamobile_meituan_login_other",
                "其他异常", params);
    }
}
