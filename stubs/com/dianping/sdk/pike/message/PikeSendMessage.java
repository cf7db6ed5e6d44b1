// Stand-in for a message a Pike client sends up (outside code).
package com.dianping.sdk.pike.message;

public class PikeSendMessage {
    private String topic;
    private byte[] content;

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
