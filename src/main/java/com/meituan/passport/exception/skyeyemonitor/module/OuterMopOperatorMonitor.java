/*
 * Records fetching of outer mop image resources: success goes to SkyeyeMonitor as
 * mop_image_success and failure goes to PassportMonitor as mop_image_failed, each passing the
 * caller's params untouched under module outer_mop_operator.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.Map;

// 请求外部mop资源
public class OuterMopOperatorMonitor implements SkyeyeModule {

    public void reportSuccess(Map<String, Object> params) {
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "mop_image_success", params);
    }

    public void reportFailure(Map<String, Object> params) {
        // The failure description is fixed, so any cause must come through params.
        PassportMonitor.reportFailure(getBusinessName(), getModuleName(), "mop_image_failed", "获取资源图片失败", params);
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "outer_mop_operator";
    }
}
