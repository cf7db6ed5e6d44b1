/*
 * Decides, for a chosen login type, whether the one-key login module counts as shown, and reports
 * it under module "couldOneKeyModule". The standard and elder entry points follow the same path.
 * They skip when OperatorLoginUtils says monitoring is off, report success for the China Mobile
 * type, and otherwise report a failure whose event key comes from getUnavailableReason. Both
 * outcomes attach the snapshot from buildReportParams, which is read from the plugin,
 * switch-manager, operator-utility and UserCenter singletons at call time.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.meituan.passport.login.ByteToHexTransform;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.PhoneOperatorPlugin;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.passport.utils.LoginSwitchManager;
import com.meituan.passport.utils.OperatorLoginUtils;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 一键登录模块展示打点
 **/
public class OneKeyLoginMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "couldOneKeyModule";
    }


    /***
     * 上报登录方式(是否展示一键登录)
     * @param loginType 需要上报的登录方式
     */
    public void reportOneKeyLoginType(LoginRecord.LoginType loginType) {
        // 未开启时不上报
        if (!OperatorLoginUtils.isMonitorEnabled()) {
            return;
        }
        // loginType must not be null, because its unique code is read here, after the monitor
        // check and before the branch.
        String type = loginType.uniqueCode();
        // Only CHINA_MOBILE counts as shown here; any other type is reported as a failure with a
        // derived reason.
        if (loginType == LoginRecord.LoginType.CHINA_MOBILE) {
            SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "couldOneKeyModule_success",
                    buildReportParams(type));
        } else {
            PassportMonitor.reportFailure(getBusinessName(), getModuleName(), getUnavailableReason(type),
                    "默认不展示一键登录", buildReportParams(type));
        }
    }

    /***
     * 上报登录方式(是否展示一键登录)Elder
     * @param loginType 需要上报的登录方式
     */
    public void reportElderOneKeyLoginType(LoginRecord.ElderLoginType loginType) {
        // 未开启时不上报
        if (!OperatorLoginUtils.isMonitorEnabled()) {
            return;
        }
        String type = loginType.uniqueCode();
        // Same decision for the elder variants, keyed on ELDER_CHINA_MOBILE. The event keys are
        // shared with the standard path, so both UIs land in the same buckets.
        if (loginType == LoginRecord.ElderLoginType.ELDER_CHINA_MOBILE) {
            SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "couldOneKeyModule_success",
                    buildReportParams(type));
        } else {
            PassportMonitor.reportFailure(getBusinessName(), getModuleName(), getUnavailableReason(type),
                    "默认不展示一键登录", buildReportParams(type));
        }
    }

    /**
     * 获取无法展示一键登录的原因
     *
     * @param loginType
     * @return
     */
    private String getUnavailableReason(String loginType) {
        // The checks run in a fixed order and the first match wins, so the reason reflects the
        // earliest blocking condition. For example, with a carrier plugin present, its switch on
        // and a phone number fetched, a UNIQUE_SSO type yields "couldOneKeyModule_showShare" even
        // if the user is also logged in.
        PhoneOperatorPlugin carrier = PassportPlugins.getInstance().getPhoneOperatorPlugin();
        String reason;
        if (carrier == null) {
            // 无运营商
            reason = "noCarrier";
        } else if (!LoginSwitchManager.getInstance().isOperatorLoginEnabled(carrier)) {
            // 无开关
            reason = "switchClose";
        } else if (TextUtils.isEmpty(OperatorLoginUtils.getPhoneNumber())) {
            // 无手机号
            reason = "noPhoneNum";
        } else if (TextUtils.equals(loginType, LoginRecord.LoginType.UNIQUE_SSO.uniqueCode())
                || TextUtils.equals(loginType, LoginRecord.ElderLoginType.ELDER_UNIQUE_SSO.uniqueCode())) {
            reason = "showShare";
        } else if (UserCenter.getInstance(ContextSingleton.getInstance()).isLogin()) {
            reason = "didLogin";
        } else if (TextUtils.equals(ByteToHexTransform.getInstance().getLoginSource(),
                "operator_login_dialog_to_other")) {
            reason = "fromPopUpView";
        } else if (PassportUIConfig.getDisplayPriority() != 0) {
            reason = "hasDisplayPriority";
        } else {
            // Reached only when none of the carrier, switch, phone number, share, login, pop-up
            // source or display priority conditions applies.
            reason = "unknown";
        }
        // The reason is prefixed so event keys stay in the module's namespace, e.g.
        // "couldOneKeyModule_noCarrier".
        return "couldOneKeyModule_" + reason;
    }

    /**
     * 构建需要上报的参数
     *
     * @param loginType
     * @return
     */
    private Map<String, Object> buildReportParams(String loginType) {
        // A fresh map is built per report, and each value is read at call time. An empty or null
        // login type is stored as an empty string rather than null. showTime is whole seconds
        // since Passport init, truncated by integer division, so 12,900 ms elapsed gives 12.
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", TextUtils.isEmpty(loginType) ? "" : loginType);
        params.put("hasPhoneNum", !TextUtils.isEmpty(OperatorLoginUtils.getPhoneNumber()));
        params.put("hasLoginSwitchConfig",
                !CollectionUtils.isEmpty(LoginSwitchManager.getInstance().getSwitchConfig()));
        params.put("chinaMobileEnable", LoginSwitchManager.getInstance().isLoginEnabled("china_mobile_onekey_login"));
        params.put("chinaUnicomEnable", LoginSwitchManager.getInstance().isLoginEnabled("china_unicom_onekey_login"));
        params.put("chinaTelecomEnable",
                LoginSwitchManager.getInstance().isLoginEnabled("china_telecom_onekey_login"));
        params.put("shareEnable", LoginSwitchManager.getInstance().isLoginEnabled("share_login"));
        // 是否支持运营商一键登录
        params.put("supportOperatorLogin", OperatorLoginUtils.isOperatorLoginSupported());
        // 拉取手机号场景
        params.put("getPhoneScene", OperatorLoginUtils.getPhoneScene());
        // 距 Passport 初始化的秒数
        params.put("showTime", (System.currentTimeMillis()
                - UserCenter.getInstance(ContextSingleton.getInstance()).getPassportInitTime()) / 1000);
        // 开始拉取手机号的时间
        params.put("beginGetPhoneNumTime", OperatorLoginUtils.getBeginGetPhoneNumTime());
        // phoneOperatorType is added only when a carrier plugin exists; otherwise the key is
        // absent rather than null.
        PhoneOperatorPlugin carrier = PassportPlugins.getInstance().getPhoneOperatorPlugin();
        if (carrier != null) {
            params.put("phoneOperatorType", carrier.getOperatorType());
        }
        return params;
    }


}
