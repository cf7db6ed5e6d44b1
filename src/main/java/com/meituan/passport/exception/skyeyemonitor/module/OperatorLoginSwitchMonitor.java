/*
 * Reports whether the one-key login switch is open or closed under module
 * "passport_operator_login_switch", tagging each event with the phone number it was evaluated for.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 一键登录开关监控
 **/
public class OperatorLoginSwitchMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "passport_operator_login_switch";
    }

    // 一键登录开关开启
    public void sendSwitchOpen(String phoneNum) {
        Map<String, Object> params = new HashMap<>();
        // An empty or null number is stored as the literal string "null", so the field is never
        // absent.
        params.put("phoneNum", TextUtils.isEmpty(phoneNum) ? "null" : phoneNum);

        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "passport_operator_switch_open", params);
    }

    // 一键登录开关关闭
    public void sendSwitchClosed(String phoneNum, int code) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", TextUtils.isEmpty(phoneNum) ? "null" : phoneNum);
        // The closed event adds the caller's code, so different closing causes can be told apart.
        params.put("code", code);

        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "passport_operator_switch_closed",
                "一键登录开关关闭", params);
    }
}
