/*
 * Reports account-password login outcomes to Skyeye under business "biz_passport" and module
 * "account_login". Success goes straight through SkyeyeMonitor.reportSuccess, and each of the four
 * failure kinds goes through PassportMonitor.reportFailure with its own event key and a short
 * Chinese description. The class keeps no state, so callers just pick the method that matches the
 * outcome.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "account_login";
    }

    // 登录成功
    public void sendLoginSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "account_login_success", params);
    }

    // 账号密码错误
    public void sendPasswordWrong(ApiException e) {
        // A null exception means nothing is reported at all. Otherwise code, message and type are
        // copied into a fresh map, so the failure event carries the server error fields.
        if (e == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("code", e.code);
        params.put("message", e.getMessage());
        params.put("type", e.type);

        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "account_login_password_wrong",
                "账号密码错误", params);
    }

    // 后台返回错误
    public void sendPassportException(Map<String, Object> params) {
        // The caller's map is passed on unchanged, so the caller decides which fields this
        // backend-error event carries.
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "account_login_passport_exception",
                "后台返回错误", params);
    }

    // 风控拒绝
    public void sendRiskRejection(Map<String, Object> params) {
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "account_login_risk_rejection",
                "风控拒绝", params);
    }

    // 其他异常
    public void sendOtherException(ApiException e) {
        // Same field extraction as the wrong-password case, but filed under the catch-all
        // "account_login_other" event; a null exception again skips reporting.
        if (e == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("code", e.code);
        params.put("message", e.getMessage());
        params.put("type", e.type);

        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "account_login_other",
                "其他异常", params);
    }
}
