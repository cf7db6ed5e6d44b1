/*
 * Reports success or failure of obtaining the change-login ticket under module
 * "changeLogin_getTicket". Neither event carries params, so only the count of each outcome is
 * recorded.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

/**
 * 类介绍: 换登 - 获取 ticket
 **/
public class ChangeLoginTicketMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "changeLogin_getTicket";
    }

    // 获取 ticket 成功上报
    public void sendGetTicketSuccess() {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "changeLogin_getTicket_success", null);
    }

    // 获取 ticket 失败上报
    public void sendGetTicketFailed() {
        // Takes no arguments, so the cause of the failure is not captured by this event.
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "changeLogin_getTicket_failed",
                "获取 ticket 失败", null);
    }
}
