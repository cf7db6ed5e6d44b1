// Stand-in for the IM SDK (outside code): a system notice.
package com.sankuai.xm.im.notice.bean;

public class NoticeMessage {
    public String content;
}
