// Stand-in for the IM SDK (outside code): a chat message as the SDK stores it.
package com.sankuai.xm.im.message.bean;

public class Message2 extends MessageBase {
    public short category;
    public long chatId;
    public long fromUid;
    public int msgType;
    public String content;
    public int msgStatus;

    public short getCategory() {
        return category;
    }
}
