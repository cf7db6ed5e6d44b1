/*
 * Reports token refresh under module "refresh_token". Begin and success events carry no params and
 * both use reportSuccess, so only the event key tells them apart. The failure event's key depends
 * on the error.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 刷新 token 监控
 **/
public class RefreshTokenMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "refresh_token";
    }

    // 刷新 token 开始
    public void sendRefreshBegin() {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "refresh_token_begin", null);
    }

    // 刷新 token 成功
    public void sendRefreshSuccess() {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "refresh_token_success", null);
    }

    // 刷新 token 失败
    public void sendRefreshFailed(Throwable t) {
        // Only an ApiException supplies code, message and type. Any other Throwable, including
        // null, falls to the else branch and reports "refresh_token_failed_other" without params.
        if (t instanceof ApiException) {// api 返回异常
            ApiException e = (ApiException) t;
            Map<String, Object> params = new HashMap<>();
            params.put("code", e.code);
            params.put("message", e.getMessage());
            params.put("type", e.type);
            String eventType = "refresh_token_failed_other";
            // Codes 401 and 403 get their own event keys, and any other code keeps the default.
            // For example, code 500 goes to "refresh_token_failed_other" but still carries its
            // params.
            switch (e.code) {
                case 401:
                    eventType = "refresh_token_failed_401";
                    break;
                case 403:
                    eventType = "refresh_token_failed_403";
                    break;
            }
            PassportMonitor.reportFailure(getBusinessName(), getModuleName(), eventType, "刷新失败", params);
        } else {
            PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "refresh_token_failed_other",
                    "刷新失败", null);
        }
    }
}
