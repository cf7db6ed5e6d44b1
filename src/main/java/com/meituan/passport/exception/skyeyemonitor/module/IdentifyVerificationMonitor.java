/*
 * Records identify verification results: success forwards the caller's params to SkyeyeMonitor,
 * and a failure copies an ApiException's code, message and type into a new map and sends it to
 * PassportMonitor under one of two event names chosen by the code.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

// 二次放号
public class IdentifyVerificationMonitor implements SkyeyeModule {

    public void reportSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "identify_verification_success", params);
    }

    public void reportFailure(ApiException exception) {
        // With a null exception nothing is reported.
        if (null == exception) {
            return;
        }

        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("code", exception.code);
        errorMap.put("message", exception.getMessage());
        errorMap.put("type", exception.type);

        // Codes 101202, 101203 and 101211 go to identify_verification_moneycheck, and any other
        // code, such as 401, falls through to identify_verification_failed; both branches send the
        // same map.
        switch (exception.code) {
            case 101202:
            case 101203:
            case 101211:
                PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "identify_verification_moneycheck", "二次放号资产校验", errorMap);
                break;
            default:
                PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "identify_verification_failed", "二次放号失败", errorMap);
                break;
        }
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "identify_verification";
    }
}
