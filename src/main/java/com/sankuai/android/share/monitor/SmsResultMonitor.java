/*
 * Monitor for the SMS channel: events are named from SMS_RESPONSE_EVENT, and failure or cancel
 * reports carry SMS_LABEL joined with CHANNEL_RESULT_LABEL as their description.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;

/**
 * 短信渠道的监控
 * 上报回调时的event:share_sms_response_success
 */
public class SmsResultMonitor extends ShareResultMonitor{

    public SmsResultMonitor(ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public String getResponseName() {
        return ShareMonitorConstants.SMS_RESPONSE_EVENT;
    }

    @Override
    String getDescription() {
        return ShareMonitorConstants.SMS_LABEL + ShareMonitorConstants.CHANNEL_RESULT_LABEL;
    }
}
