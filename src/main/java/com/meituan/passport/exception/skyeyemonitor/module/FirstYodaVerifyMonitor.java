/*
 * Records the first Yoda verification during login. Both report methods build their tag map with
 * buildParams, which turns a third-party login type into a thirdType entry plus a from value
 * showing whether the phone is bound, and passes any other type into from unchanged. Failures also
 * add code and message.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

// 第一次的 Yoda 验证
public class FirstYodaVerifyMonitor implements SkyeyeModule {

    public void reportSuccess(String loginType, boolean isBinded) {
        HashMap<String, Object> map = buildParams(loginType, isBinded);
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "first_yoda_verify_success", map);
    }

    /**
     * The type argument becomes the event name itself, so each caller chooses the failure bucket.
     */
    public void reportFailure(int code, String message, String loginType, boolean isBinded, String type) {
        Map<String, Object> map = buildParams(loginType, isBinded);
        map.put("code", code);
        map.put("message", message);

        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), type, "一次验证调用 Yoda 验证失败", map);
    }

    // 不是动态登录且 isBindPhone 为 true
    public static boolean isOauthNonDynamic(String fromType, boolean isBindPhone) {
        // TextUtils.equals is null-safe, so a null fromType counts as not "dynamic" and the result
        // is just isBindPhone.
        return !TextUtils.equals(fromType, "dynamic") && isBindPhone;
    }

    private HashMap<String, Object> buildParams(String fromType, boolean isBindPhone) {
        HashMap<String, Object> map = new HashMap<>();
        // For example, fromType weixin with isBindPhone true gives {thirdType=weixin,
        // from=oauth_login_binded}, while fromType dynamic gives {from=dynamic}.
        if (isThirdPartyType(fromType)) {
            map.put("thirdType", fromType);
            map.put("from", isBindPhone ? "oauth_login_binded" : "oauth_login_unbinded");
        } else {
            map.put("from", fromType);
        }
        return map;
    }

    /**
     * Only these four exact, case-sensitive strings count as third-party; null returns false.
     */
    private boolean isThirdPartyType(String fromType) {
        return TextUtils.equals(fromType, "tencent") || TextUtils.equals(fromType, "weixin") || TextUtils.equals(fromType, "wx_bridge") || TextUtils.equals(fromType, "qq_bridge");
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "first_yoda_verify";
    }
}
