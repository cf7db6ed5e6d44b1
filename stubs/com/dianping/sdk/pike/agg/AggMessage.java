// Stand-in for a message of a Pike aggregation group (outside code).
package com.dianping.sdk.pike.agg;

public class AggMessage {
    private final String bzId;
    private final String messageId;
    private final String content;

    public AggMessage(String bzId, String messageId, String content) {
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

    public String getContent() {
        return content;
    }
}
