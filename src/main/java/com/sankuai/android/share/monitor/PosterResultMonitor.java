/*
 * Monitor for the poster channel: events are named from POSTER_RESPONSE_EVENT, and failure or
 * cancel reports carry POSTER_LABEL joined with CHANNEL_RESULT_LABEL as their description.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;

/**
 * 生成海报渠道的监控
 * 上报回调时的event:share_poster_response_success
 */
public class PosterResultMonitor extends ShareResultMonitor{

    public PosterResultMonitor(ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public String getResponseName() {
        return ShareMonitorConstants.POSTER_RESPONSE_EVENT;
    }

    @Override
    String getDescription() {
        return ShareMonitorConstants.POSTER_LABEL + ShareMonitorConstants.CHANNEL_RESULT_LABEL;
    }
}
