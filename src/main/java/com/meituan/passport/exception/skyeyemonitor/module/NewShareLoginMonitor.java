/*
 * Records the new share login: success goes to SkyeyeMonitor, and three kinds of failure go
 * through PassportMonitor. Backend errors and risk rejections carry the caller's params, and other
 * exceptions carry fields taken from an ApiException. Every event uses biz_passport and module
 * new_share_login.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

// 新版 share 登录
public class NewShareLoginMonitor implements SkyeyeModule {

    public void reportSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess("biz_passport", getModuleName(), "new_share_login_success", params);
    }

    public void reportFailure(Map<String, Object> params) {
        PassportMonitor.reportFailure("biz_passport", getModuleName(), "new_share_login_passport_exception", "后台返回错误", params);
    }

    public void reportRiskRejection(Map<String, Object> params) {
        PassportMonitor.reportFailure("biz_passport", getModuleName(), "new_share_login_risk_rejection", "风控拒绝", params);
    }

    public void reportOther(ApiException exception) {
        Map<String, Object> errorMap = new HashMap<>();
        // A null exception still sends the event with an empty map, so the failure is counted even
        // without any detail.
        if (null != exception) {
            errorMap.put("code", exception.code);
            errorMap.put("message", exception.getMessage());
            errorMap.put("type", exception.type);
            // data adds the exception's full toString text alongside the separate fields.
            errorMap.put("data", exception.toString());
        }
        PassportMonitor.reportFailure("biz_passport", getModuleName(), "new_share_login_other", "其他异常", errorMap);
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "new_share_login";
    }
}
