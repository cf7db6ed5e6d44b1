// Stand-in for a message a Pike aggregation client sends to its group (outside code).
package com.dianping.sdk.pike.agg;

public class PikeAggSendMessage {
    public enum Priority {
        ORDINARY, IMPORTENT
    }

    private String topic;
    private String content;
    private Priority priority = Priority.ORDINARY;

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }
}
