/*
 * Records two events under module "outer_request": the not-initialized event goes through
 * SkyeyeMonitor.reportSuccess and the initialized event through PassportMonitor.reportFailure,
 * both without params.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

/**
 * 类介绍: 登录流程初始化监控
 **/
public class NormalLoginMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "outer_request";
    }

    public void sendNotInitialized() {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "normal_login_not_init", null);
    }

    public void sendInitialized() {
        // Filed with an empty description, so only the event key "normal_login_init" tells this
        // event apart.
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "normal_login_init", "", null);
    }
}
