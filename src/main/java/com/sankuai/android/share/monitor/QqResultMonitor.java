/*
 * Monitor shared by the QQ friend and QQ zone channels, choosing both its event name and its
 * description from shareType.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;

/**
 * QQ好友、空间渠道的监控
 * 上报回调时的event:share_qq_response_success、share_qqzone_response_success
 */
public class QqResultMonitor extends ShareResultMonitor{

    public QqResultMonitor(ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public String getResponseName() {
        // Any shareType other than ShareType.QQ, null included, falls to the zone event;
        // ShareType.QQ gives share_qq_response.
        if (shareType == ShareType.QQ){
            return ShareMonitorConstants.QQ_RESPONSE_EVENT;
        }else{
            return ShareMonitorConstants.QZONE_RESPONSE_EVENT;
        }
    }

    @Override
    String getDescription() {
        // Same split as getResponseName, so the event and the description always name the same
        // channel.
        if (shareType == ShareType.QQ){
            return ShareMonitorConstants.QQ_FRIEND_LABEL + ShareMonitorConstants.CHANNEL_RESULT_LABEL;
        }else{
            return ShareMonitorConstants.QZONE_LABEL + ShareMonitorConstants.CHANNEL_RESULT_LABEL;
        }
    }
}
