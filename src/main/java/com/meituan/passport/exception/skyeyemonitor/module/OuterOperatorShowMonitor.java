/*
 * Reports one-key login display for externally placed apps under module "outer_operator_show", and
 * delays each report by DELAY_TIME through an Android Handler. The success path forwards the
 * caller's map after the delay. When the delay ends, the failure path derives the event key from
 * getOuterFailureReason and merges the caller's map with a snapshot from buildOuterReportParams.
 * The reason and snapshot are computed inside the Runnable, so they describe the state when the
 * delay ends, not at call time.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.os.Handler;
import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.PhoneOperatorPlugin;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.passport.utils.LoginSwitchManager;
import com.meituan.passport.utils.OperatorLoginUtils;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 一键登录外投监控打点
 **/
public class OuterOperatorShowMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "outer_operator_show";
    }
    /**
     * The delay is in milliseconds, so 5_000 means five seconds before any report is sent.
     */
    private static final int DELAY_TIME = 5_000;

    /**
     * 外部投放应用-获取预取号成功
     *
     * @param params 上报参数
     */
    public void sendOuterGetMobileSuccess(Map<String, Object> params) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one. The params reference itself is captured, so changes the caller
        // makes during the delay show up in the report.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "chinamobile_outer_get_mobile_success",
                        params);
            }
        }, DELAY_TIME);
    }


    /**
     * 外部投放应用-不展示一键登录
     */
    public void sendOuterShowFailed(Map<String, Object> params) {
        // Nothing is evaluated at call time; the reason and the merged parameters are both read
        // when the Runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PassportMonitor.reportFailure(getBusinessName(), getModuleName(), getOuterFailureReason(),
                        "外投不展示一键登录", buildOuterReportParams(params));
            }
        }, DELAY_TIME);
    }

    private String getOuterFailureReason() {
        // Uses the same first-match order as the in-app check, but with fewer cases: carrier
        // plugin missing, operator switch off, no pre-fetched number, else "unknown". For example,
        // a carrier present with its switch on and an empty number gives
        // "chinamobile_outer_get_mobile_failed".
        PhoneOperatorPlugin carrier = PassportPlugins.getInstance().getPhoneOperatorPlugin();
        String reason;
        if (carrier == null) {
            // 无运营商
            reason = "no_carrier";
        } else if (!LoginSwitchManager.getInstance().isOperatorLoginEnabled(carrier)) {
            // 无开关
            reason = "switch_close";
        } else if (TextUtils.isEmpty(OperatorLoginUtils.getPhoneNumber())) {
            // 无手机号
            reason = "get_mobile_failed";
        } else {
            reason = "unknown";
        }
        return "chinamobile_outer_" + reason;
    }

    /***
     *  参数说明：
     *   hasPhoneNum - 是否有预取号
     *   hasLoginSwitchConfig - 是否有开关配置
     *   chinaMobileEnable - 移动开关
     *   chinaUnicomEnable - 联通开关
     *   chinaTelecomEnable - 电信开关
     *   supportOperatorLogin - 是否支持一键登录
     *   getPhoneScene - 拉取手机号场景
     *   showTime - 距 Passport 初始化的秒数
     *   beginGetPhoneNumTime - 开始拉取手机号的时间
     */
    private Map<String, Object> buildOuterReportParams(Map<String, Object> params) {
        Map<String, Object> result;
        if (params != null) {
            // Copies the caller's map so the added keys are not written into it, and a null map
            // starts empty. The fields below are put after the copy, so they overwrite any caller
            // entries with the same key.
            result = new HashMap<>(params);
        } else {
            result = new HashMap<>();
        }
        // 是否有预取号
        result.put("hasPhoneNum", !TextUtils.isEmpty(OperatorLoginUtils.getPhoneNumber()));
        result.put("hasLoginSwitchConfig",
                !CollectionUtils.isEmpty(LoginSwitchManager.getInstance().getSwitchConfig()));
        result.put("chinaMobileEnable", LoginSwitchManager.getInstance().isLoginEnabled("china_mobile_onekey_login"));
        result.put("chinaUnicomEnable", LoginSwitchManager.getInstance().isLoginEnabled("china_unicom_onekey_login"));
        result.put("chinaTelecomEnable",
                LoginSwitchManager.getInstance().isLoginEnabled("china_telecom_onekey_login"));
        // 是否支持运营商一键登录
        result.put("supportOperatorLogin", OperatorLoginUtils.isOperatorLoginSupported());
        // 拉取手机号场景
        result.put("getPhoneScene", OperatorLoginUtils.getPhoneScene());
        // 距 Passport 初始化的秒数
        result.put("showTime", (System.currentTimeMillis()
                - UserCenter.getInstance(ContextSingleton.getInstance()).getPassportInitTime()) / 1000);
        // 开始拉取手机号的时间
        result.put("beginGetPhoneNumTime", OperatorLoginUtils.getBeginGetPhoneNumTime());
        // phoneOperatorType is added only when a carrier plugin exists. showTime above is whole
        // seconds since Passport init, truncated, so 4,999 ms gives 4.
        PhoneOperatorPlugin carrier = PassportPlugins.getInstance().getPhoneOperatorPlugin();
        if (carrier != null) {
            result.put("phoneOperatorType", carrier.getOperatorType());
        }
        return result;
    }
}
