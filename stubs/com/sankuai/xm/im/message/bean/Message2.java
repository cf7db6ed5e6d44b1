// Stand-in for the IM SDK (outside code): a chat message as the SDK stores it, in a channel (the app's IM line).
package com.sankuai.xm.im.message.bean;

public class Message2 extends MessageBase {
    public short category;
    public long chatId;
    public long fromUid;
    public int msgType;
    public String content;
    public int msgStatus;
    public short channel;
    public String fromName;
    public int pubCategory;

    public short getCategory() {
        return category;
    }

    public short getChannel() {
        return channel;
    }

    public void setChannel(short channel) {
        this.channel = channel;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public String getFromName() {
        return fromName;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public int getPubCategory() {
        return pubCategory;
    }
}
