/*
 * Reports whether requesting a ticket during change-login succeeded, under module
 * "changeLogin_requestTicket". Success carries no params, and failure carries the ApiException
 * fields when one exists.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 换登 - 请求 ticket
 **/
public class ChangeLoginRequestTicketMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "changeLogin_requestTicket";
    }

    // 请求获取 ticket 成功上报
    public void sendRequestTicketSuccess() {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "changeLogin_requestTicket_success", null);
    }

    // 请求获取 ticket 失败上报
    public void sendRequestTicketFailed(ApiException e) {
        // A null exception still reports the "不返回 ticket" failure with no params, so a missing
        // ticket is counted even when there is no error object.
        if (e == null) {
            PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "changeLogin_requestTicket_failed",
                    "不返回 ticket", null);
            return;
        }
        // The params map is built fresh on each call, so separate reports share no map; it holds
        // code, message and type from the exception.
        Map<String, Object> params = new HashMap<>();
        params.put("code", e.code);
        params.put("message", e.getMessage());
        params.put("type", e.type);
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "changeLogin_requestTicket_failed",
                "不返回 ticket", params);
    }
}
