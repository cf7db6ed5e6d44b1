/*
 * Records the chinatelecom token step: success forwards the caller's params to SkyeyeMonitor,
 * while a token failure goes through PassportMonitor carrying only a code and a message, under
 * biz_passport and module chinatelecom_login.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

// 电信取 token
public class ChinaTelecomLoginMonitor implements SkyeyeModule {
    public void reportSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "chinatelecom_login_success", params);
    }

    public void reportTokenFailure(int code, String message) {
        // A fresh map is built on each call with just two keys; for example, code 3 and message
        // "timeout" report {code=3, message=timeout}.
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("code", code);
        errorMap.put("message", message);
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "chinatelecom_login_get_token_failed", "获取 token 失败", errorMap);
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "chinatelecom_login";
    }
}
