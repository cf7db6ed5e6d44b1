/*
 * Monitor for the more channel: events are named from MORE_RESPONSE_EVENT, and failure or cancel
 * reports carry MORE_LABEL joined with CHANNEL_RESULT_LABEL as their description.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;

/**
 * 更多渠道的监控
 * 上报回调时的event:share_more_response_success
 */
public class MoreResultMonitor extends ShareResultMonitor {

    public MoreResultMonitor(ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public String getResponseName() {
        return ShareMonitorConstants.MORE_RESPONSE_EVENT;
    }

    @Override
    String getDescription() {
        return ShareMonitorConstants.MORE_LABEL + ShareMonitorConstants.CHANNEL_RESULT_LABEL;
    }
}
