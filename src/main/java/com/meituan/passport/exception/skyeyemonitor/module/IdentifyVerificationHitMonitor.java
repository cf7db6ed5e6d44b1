/*
 * Counts each time the identify verification condition is met by sending one
 * identify_verification_hit_success event with null params; there is no failure path.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

// 二次放号的条件是否满足
public class IdentifyVerificationHitMonitor implements SkyeyeModule {

    public void reportHit() {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "identify_verification_hit_success", null);
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "identify_verification_hit";
    }
}
