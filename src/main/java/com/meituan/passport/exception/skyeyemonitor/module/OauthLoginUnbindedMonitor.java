/*
 * Records login with an unbound third-party account: success goes to SkyeyeMonitor, while risk
 * rejections with the caller's params and other exceptions go through PassportMonitor, all under
 * biz_passport and module oauth_login_unbinded.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

// 未绑定的第三方账号登录
public class OauthLoginUnbindedMonitor implements SkyeyeModule {

    public void reportSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess("biz_passport", getModuleName(), "oauth_login_unbinded_success", params);
    }

    public void reportRiskRejection(Map<String, Object> params) {
        PassportMonitor.reportFailure("biz_passport", getModuleName(), "oauth_login_unbinded_risk_rejection", "风控拒绝", params);
    }

    public void reportOther(ApiException exception, String oauthType) {
        Map<String, Object> errorMap = new HashMap<>();
        // A null exception still sends the event, but with an empty map; oauthType is dropped in
        // that case too, because it is only added inside this branch.
        if (null != exception) {
            errorMap.put("code", exception.code);
            errorMap.put("message", exception.getMessage());
            errorMap.put("type", exception.type);
            // oauth_type sits in the same flat map as the exception fields.
            errorMap.put("oauth_type", oauthType);
        }
        PassportMonitor.reportFailure("biz_passport", getModuleName(), "oauth_login_unbinded_other", "其他异常", errorMap);
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "oauth_login_unbinded";
    }
}
