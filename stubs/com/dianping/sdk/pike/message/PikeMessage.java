// Stand-in for a message the Pike server pushes (outside code).
package com.dianping.sdk.pike.message;

public class PikeMessage {
    private final String bzId;
    private final String messageId;
    private final byte[] content;

    public PikeMessage(String bzId, String messageId, byte[] content) {
        this.bzId = bzId;
        this.messageId = messageId;
        this.content = content;
    }

    public String getBzId() {
        return bzId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getContent() {
        return content;
    }
}
