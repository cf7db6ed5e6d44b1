package com.sankuai.xm.imui.session.view;

import com.sankuai.xm.im.message.bean.Message2;

/**
 * The view type of a message's bubble: its message type (0 when there is no message).
 */
public class MsgViewType {
    public static int of(Message2 message) {
        return message == null ? 0 : message.msgType;
    }
}
