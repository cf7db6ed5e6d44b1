/*
 * Reports one-key login results under module "chinamobile_login". Success forwards the caller's
 * params, and a failure to obtain the carrier token is reported with its code and message.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 一键登录
 **/
public class ChinaMobileLoginMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "chinamobile_login";
    }
    // 一键登录成功
    public void sendChinaMobileLoginSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "chinamobile_login_success", params);
    }
    // 获取 token 失败
    public void sendGetTokenFailed(int code, String msg) {
        // The code and message arrive as raw values, so this path does not depend on an
        // ApiException being available.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("message", msg);
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "chinamobile_login_get_token_failed",
                "获取 token 失败", params);
    }
}
