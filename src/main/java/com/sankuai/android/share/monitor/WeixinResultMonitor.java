/*
 * Monitor for the Weixin friend and moments channels, choosing both its event name and its
 * description from shareType.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;

/**
 * 微信好友、朋友圈的渠道监控
 * 上报回调时的event:share_wx_response_success、share_pyq_response_success
 *
 */
public class WeixinResultMonitor extends ShareResultMonitor{

    public WeixinResultMonitor(ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public String getResponseName() {
        // Only ShareType.WEIXIN_FRIEDN maps to the friend event; every other value, null included,
        // reports share_pyq_response.
        if(shareType == ShareType.WEIXIN_FRIEDN) {
            return ShareMonitorConstants.WX_RESPONSE_EVENT;
        }else {
            return ShareMonitorConstants.PYQ_RESPONSE_EVENT;
        }
    }

    @Override
    String getDescription() {
        // Kept in step with getResponseName so the description names the same channel as the
        // event.
        if(shareType == ShareType.WEIXIN_FRIEDN) {
            return ShareMonitorConstants.WX_FRIEND_LABEL + ShareMonitorConstants.CHANNEL_RESULT_LABEL;
        }else {
            return ShareMonitorConstants.WX_MOMENTS_LABEL + ShareMonitorConstants.CHANNEL_RESULT_LABEL;
        }
    }
}
