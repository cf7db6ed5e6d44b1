/*
 * Reports the avatar-change flow under module "change_portrait": success carries no params, and
 * failure carries the code and message handed in.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 替换头像
 **/
public class ChangePortraitMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "change_portrait";
    }

    // 修改头像成功
    public void sendChangePortraitSuccess() {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "change_portrait_success", null);
    }

    // 修改头像失败
    public void sendChangePortraitFailed(int code, String msg) {
        // Code and message arrive as plain values rather than an ApiException, so callers outside
        // the API error path can report. The int code is boxed into the map.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("message", msg);

        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "change_portrait_failed",
                "修改头像桥流程失败", params);
    }
}
