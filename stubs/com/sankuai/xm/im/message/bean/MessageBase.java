// Stand-in for the IM SDK (outside code): what every stored message has (ids, uuid, send and create times, seqid).
package com.sankuai.xm.im.message.bean;

public class MessageBase {
    public String uuid;
    public long msgId;
    public long sts;
    public long cts;
    public long msgSeqid;

    public String getMsgUuid() {
        return uuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }

    public long getCts() {
        return cts;
    }

    public long getMsgSeqid() {
        return msgSeqid;
    }
}
