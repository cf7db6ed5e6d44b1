/*
 * Reports results of the second verification step under module "second_yoda_verify". Both methods
 * start from buildSecondVerifyParams, which normalizes the "from" source. The failure method adds
 * code and message and uses the event key the caller passes in.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 二次验证监控
 **/
public class SecondYodaVerifyMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "second_yoda_verify";
    }

    //调用二次验证 yoda 验证成功
    public void sendSecondVerifySuccess(final String from, final boolean isBinded) {
        HashMap<String, Object> params = buildSecondVerifyParams(from, isBinded);

        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "second_yoda_verify_success", params);
    }

    //调用二次验证 yoda 验证失败
    public void sendSecondVerifyFailed(final int code, final String message, final String from, final boolean isBinded, String failedEvent) {
        // The failure event key comes from the caller's failedEvent, so this module's failure
        // buckets are decided at the call sites.
        Map<String, Object> params = buildSecondVerifyParams(from, isBinded);
        params.put("code", code);
        params.put("message", message);

        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), failedEvent,
                "二次验证调用 Yoda 验证失败", params);
    }


    private HashMap<String, Object> buildSecondVerifyParams(final String from, final boolean isBinded) {
        HashMap<String, Object> params = new HashMap<>();
        // Four third-party sources are grouped: "from" becomes "oauth_login_binded" or
        // "oauth_login_unbinded" according to isBinded, and the original source moves to
        // "thirdType". For example, "weixin" with isBinded false gives from=oauth_login_unbinded
        // and thirdType=weixin. Any other source, including null, is stored as it is.
        if (TextUtils.equals(from, "tencent") ||
                TextUtils.equals(from, "weixin") ||
                TextUtils.equals(from, "wx_bridge") ||
                TextUtils.equals(from, "qq_bridge")) {
            if (isBinded) {
                params.put("from", "oauth_login_binded");
            } else {
                params.put("from", "oauth_login_unbinded");
            }
            params.put("thirdType", from);
        } else {
            params.put("from", from);
        }
        return params;
    }
}
