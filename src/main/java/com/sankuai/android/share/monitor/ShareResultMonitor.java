/*
 * Base for per-channel monitors: subclasses supply the response name and description, and this
 * class sends success, fail and cancel events to SkyeyeMonitor under the shared biz name. The
 * event key is the response name plus a suffix, e.g. share_copy_response_fail. Success reports
 * send no parameters; fail and cancel send a map built from the bean and the page.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareTypeUtil;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 抽象类，用于上报分享结果相关的数据，包含成功、失败、取消
 * 继承该类后需要实现 getResponseName(获取分享回调的名字) 和 getDescription(描述)
 */
public abstract class ShareResultMonitor extends BizShareMonitor {

    protected ShareType shareType;

    protected ShareBaseBean shareBean;

    public ShareResultMonitor(ShareType shareType, ShareBaseBean shareBean) {
        this.shareType = shareType;
        this.shareBean = shareBean;
    }

    /**
     * Rebuilt on each report; error is always included and holds the code and message in a
     * MonitorErrorMsg.
     */
    Map<String, Object> buildParams(String pageName, int errorCode, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("cid", ShareBeanUtil.getCid(shareBean));
        // The value comes from ShareTypeUtil using both the enum and the bean, not the raw enum.
        params.put("shareType", ShareTypeUtil.getShareType(shareType, shareBean));
        params.put("pageName", pageName);
        params.put("mainTitle", ShareBeanUtil.getMainTitle(shareBean));
        // 失败或取消的情况下上报errorCode和Message
        params.put("error", new MonitorErrorMsg(errorCode,message));

        return params;
    }

    /**
     * 上报分享结果的成功
     */
     void reportSuccess() {
        SkyeyeMonitor.reportSuccess(getBizName(),
                getResponseName(),
                getResponseName() + ShareMonitorConstants.SUCCESS_SUFFIX, null);
    }

    /**
     * 上报分享结果的失败
     */
     void reportFail(String pageName, int errorCode, String message) {
        Map<String, Object> params = buildParams(pageName, errorCode, message);
        SkyeyeMonitor.reportFailed(getBizName(),
                getResponseName(),
                getResponseName() + ShareMonitorConstants.FAIL_SUFFIX,
                getDescription(),
                params);
    }

    /**
     * 上报分享结果的取消
     */
     void reportCancel(String pageName, int errorCode, String message) {
        Map<String, Object> params = buildParams(pageName, errorCode, message);
        // Cancel goes through reportFailed too; only the _cancel suffix tells it apart from a
        // failure.
        SkyeyeMonitor.reportFailed(getBizName(),
                getResponseName(),
                getResponseName() + ShareMonitorConstants.CANCEL_SUFFIX,
                getDescription(),
                params);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    abstract String getDescription();
}
