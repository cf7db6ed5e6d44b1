/*
 * Records logouts: a normal logout sends a success event with null params, while a passive logout
 * is reported as a failure through PassportMonitor with the caller's map, both under module
 * passport_logout.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;

// 正常/被动退出登录
public class PassportLogoutMonitor implements SkyeyeModule {

    // 正常退出
    public void reportNormalLogout() {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "passport_logout_normal", null);
    }

    /**
     * The raw HashMap is handed to PassportMonitor as given.
     */
    public void reportAbnormalLogout(HashMap map) {
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "passport_logout_abnormal", "被动退登", map);
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "passport_logout";
    }
}
