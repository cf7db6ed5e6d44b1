/*
 * Records the final chinaunicom login result in three ways: success goes to SkyeyeMonitor,
 * failures that the description labels 401~405 carry the caller's params, and any other
 * ApiException is reduced to its code, message and type. Every event shares biz_passport and
 * module chinaunicom_meituan_login.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

// 联通登录
public class ChinaUnicomMeituanLoginMonitor implements SkyeyeModule {

    public void reportSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "chinaunicom_meituan_login_success", params);
    }

    public void reportFailure(Map<String, Object> params) {
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "chinaunicom_meituan_login_passport_exception", "401~405错误", params);
    }

    public void reportOther(ApiException exception) {
        // A null exception reports nothing at all, so the caller gets no event for that case.
        if (null == exception) {
            return;
        }
        // Only these three fields of the exception are sent; its other state is not added to the
        // map.
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("code", exception.code);
        errorMap.put("message", exception.getMessage());
        errorMap.put("type", exception.type);

        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "chinaunicom_meituan_login_other", "其他异常", errorMap);
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "chinaunicom_meituan_login";
    }
}
