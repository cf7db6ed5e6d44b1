/*
 * Reports password recovery under module "retrieve_password". Success forwards the caller's map,
 * and failures are split by the ApiException code into a password-rule event and a general failure
 * event.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 找回密码监控
 **/
public class RetrievePasswordMonitor implements SkyeyeModule {

    /**
     * Error codes treated as the new password breaking the setting rules; either one routes to the
     * "retrieve_password_userset_error" event.
     */
    public static final int RETRIEVE_PASSWORD_RULE_CODE_1 = 101016;
    public static final int RETRIEVE_PASSWORD_RULE_CODE_2 = 101084;


    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "retrieve_password";
    }

    // 找回密码成功
    public void sendRetrieveSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "retrieve_password_success", params);
    }

    // 找回密码失败
    public void sendRetrieveFailed(ApiException e) {
        // A null exception reports nothing.
        if (e == null) return;
        Map<String, Object> params = new HashMap<>();
        if (e != null) {
            params.put("code", e.code);
            params.put("message", e.getMessage());
            params.put("type", e.type);
        }

        // For example, code 101084 goes to "retrieve_password_userset_error", while a code such as
        // 500 goes to "retrieve_password_failed". Both events carry the same params.
        if (e.code == RETRIEVE_PASSWORD_RULE_CODE_1 || e.code == RETRIEVE_PASSWORD_RULE_CODE_2) {
            PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "retrieve_password_userset_error",
                    "密码设置不合规范", params);
        } else {
            PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "retrieve_password_failed",
                    "找回密码失败", params);
        }
    }
}
