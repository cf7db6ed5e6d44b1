/*
 * Records binding of a third-party account. Success sends only bindType, and failure nests the
 * exception's code, type and message under an error key, matching the layout in the class comment.
 * Missing values are replaced by -999 placeholders, so every key is present in each report.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

// 第三方绑定 map 的格式是：{"bindType":"", "error":{"code":0, "type":"", "message":""}}
public class OauthBindThirdMonitor implements SkyeyeModule {

    public void reportSuccess(String bindType) {
        Map<String, Object> map = new HashMap<>();
        // A null or empty bindType becomes the string "-999".
        map.put("bindType", TextUtils.isEmpty(bindType) ? "-999" : bindType);
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "oauth_bind_third_success", map);
    }

    public void reportFailure(String bindType, ApiException apiException) {
        Map<String, Object> map = new HashMap<>();
        map.put("bindType", TextUtils.isEmpty(bindType) ? "-999" : bindType);
        Map<String, Object> errorMap = new HashMap<>();
        // A null apiException gives code -999 as an int and type and message "-999" as strings, so
        // the error map still holds three entries.
        errorMap.put("code", apiException != null ? apiException.code : -999);
        errorMap.put("type", apiException != null ? apiException.type : "-999");
        errorMap.put("message", apiException != null ? apiException.getMessage() : "-999");
        // The error map is nested rather than merged, so the top-level keys are only bindType and
        // error.
        map.put("error", errorMap);

        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "oauth_bind_third_failed", "绑定三方账号失败", map);
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "oauth_bind_third";
    }
}
