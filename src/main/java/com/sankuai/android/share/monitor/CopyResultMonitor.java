/*
 * Monitor for the copy channel: events are named from COPY_RESPONSE_EVENT, and failure or cancel
 * reports carry COPY_LABEL joined with CHANNEL_RESULT_LABEL as their description.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;

/**
 * 复制渠道的监控
 * 上报回调时的event:share_copy_response_success
 */
public class CopyResultMonitor extends ShareResultMonitor{

    public CopyResultMonitor(ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public String getResponseName() {
        return ShareMonitorConstants.COPY_RESPONSE_EVENT;
    }

    @Override
    String getDescription() {
        return ShareMonitorConstants.COPY_LABEL + ShareMonitorConstants.CHANNEL_RESULT_LABEL;
    }
}
