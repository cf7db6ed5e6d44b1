// Stand-in for the share SDK (outside code): the share channels.
package com.sankuai.android.share.interfaces;

public interface IShareBase {
    enum ShareType {
        WEIXIN_FRIEDN, WEIXIN_CIRCLE, QQ, QZONE, COPY, SMS, PASSWORD, MORE, POSTER
    }
}
