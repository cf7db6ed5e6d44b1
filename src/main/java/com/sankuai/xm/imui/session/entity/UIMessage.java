package com.sankuai.xm.imui.session.entity;

import com.sankuai.xm.im.message.bean.Message2;

/**
 * A message as the chat page shows it: the IM message and its side (1 left: from the peer, 2 right: own).
 */
public class UIMessage<T extends Message2> {
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_RIGHT = 2;

    private final T message;
    private final int side;

    public UIMessage(T message, long myUid) {
        this.message = message;
        this.side = message.getFromUid() == myUid ? SIDE_RIGHT : SIDE_LEFT;
    }

    public T getMessage() {
        return message;
    }

    public int getSide() {
        return side;
    }
}
