/*
 * Maps a response event name to the ShareResultMonitor subclass for its channel, through a lazily
 * created singleton. The shareType and bean are passed on unchanged so the monitor can pick its
 * event and build report parameters later. A name matching no case yields null, which the
 * ShareMonitorReporter methods treat as nothing to report.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;

/**
 * 发送分享相关的监控
 */
public class ShareMonitorFactory {

    /**
     * Volatile so the unlocked null check in getInstance sees a fully constructed object.
     */
    public volatile static ShareMonitorFactory INSTANCE;

    private ShareMonitorFactory() {}

    public static ShareMonitorFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (ShareMonitorFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShareMonitorFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 用于上报分享的结果事件
     */
    public ShareResultMonitor createMonitor(String responseName, ShareType shareType,
            ShareBaseBean shareBean) {
        ShareResultMonitor shareMonitor = null;
        // A switch on a String throws NullPointerException when responseName is null, so callers
        // must pass a non-null name.
        switch (responseName) {
            case ShareMonitorConstants.WX_RESPONSE_EVENT:
            // WX and PYQ share WeixinResultMonitor, which later picks its event from shareType
            // rather than from responseName, e.g. PYQ_RESPONSE_EVENT with ShareType.WEIXIN_FRIEDN
            // reports share_wx_response.
            case ShareMonitorConstants.PYQ_RESPONSE_EVENT:
                shareMonitor = new WeixinResultMonitor(shareType, shareBean);
                break;
            case ShareMonitorConstants.MORE_RESPONSE_EVENT:
                shareMonitor = new MoreResultMonitor(shareType, shareBean);
                break;
            case ShareMonitorConstants.QQ_RESPONSE_EVENT:
            case ShareMonitorConstants.QZONE_RESPONSE_EVENT:
                shareMonitor = new QqResultMonitor(shareType, shareBean);
                break;
            case ShareMonitorConstants.COPY_RESPONSE_EVENT:
                shareMonitor = new CopyResultMonitor(shareType, shareBean);
                break;
            case ShareMonitorConstants.SMS_RESPONSE_EVENT:
                shareMonitor = new SmsResultMonitor(shareType, shareBean);
                break;
            case ShareMonitorConstants.PASSWORD_RESPONSE_EVENT:
                shareMonitor = new PasswordResultMonitor(shareType, shareBean);
                break;
            case ShareMonitorConstants.POSTER_RESPONSE_EVENT:
                shareMonitor = new PosterResultMonitor(shareType, shareBean);
                break;
        }
        return shareMonitor;
    }

}
