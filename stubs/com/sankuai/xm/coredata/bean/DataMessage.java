// Stand-in for the IM SDK (outside code): a data message (a typed byte payload, not shown as chat).
package com.sankuai.xm.coredata.bean;

public class DataMessage extends Entity {
    private final int type;
    private final byte[] data;

    public DataMessage(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
