/*
 * Monitor for the password channel: events are named from PASSWORD_RESPONSE_EVENT, and failure or
 * cancel reports carry PASSWORD_LABEL joined with CHANNEL_RESULT_LABEL as their description.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;

/**
 * 口令渠道的监控
 * 上报回调时的event:share_password_response_success
 */
public class PasswordResultMonitor extends ShareResultMonitor{

    public PasswordResultMonitor(ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public String getResponseName() {
        return ShareMonitorConstants.PASSWORD_RESPONSE_EVENT;
    }

    @Override
    String getDescription() {
        return ShareMonitorConstants.PASSWORD_LABEL + ShareMonitorConstants.CHANNEL_RESULT_LABEL;
    }
}
