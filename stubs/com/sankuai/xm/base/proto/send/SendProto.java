// Stand-in for the IM SDK's wire protocol (outside code): a message as it is sent. Layout (big-endian): int length,
// int uri, short 0, then msgId, uuid, fromUid, toId, category, msgType, sts, cts, seqid (longs, shorts, ints as named)
// and the body; strings are an int byte count and UTF-8 bytes (-1: null).
package com.sankuai.xm.base.proto.send;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public abstract class SendProto {
    public long msgId;
    public String uuid;
    public long fromUid;
    public long toId;
    public short category;
    public int msgType;
    public long sts;
    public long cts;
    public long seqId;
    private byte[] body;

    protected abstract int uri();

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public byte[] marshall() {
        byte[] uuidBytes = uuid == null ? null : uuid.getBytes(StandardCharsets.UTF_8);
        int length = 4 + 4 + 2 + 8 * 6 + 2 + 4 + 4 + (uuidBytes == null ? 0 : uuidBytes.length) + 4 + (body == null ? 0 : body.length);
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.putInt(length).putInt(uri()).putShort((short) 0);
        buffer.putLong(msgId);
        putBytes(buffer, uuidBytes);
        buffer.putLong(fromUid).putLong(toId).putShort(category).putInt(msgType).putLong(sts).putLong(cts).putLong(seqId);
        putBytes(buffer, body);
        return buffer.array();
    }

    public void unmarshall(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.getInt();
        if (buffer.getInt() != uri()) {
            throw new IllegalArgumentException("not a " + getClass().getSimpleName());
        }
        buffer.getShort();
        msgId = buffer.getLong();
        byte[] uuidBytes = getBytes(buffer);
        uuid = uuidBytes == null ? null : new String(uuidBytes, StandardCharsets.UTF_8);
        fromUid = buffer.getLong();
        toId = buffer.getLong();
        category = buffer.getShort();
        msgType = buffer.getInt();
        sts = buffer.getLong();
        cts = buffer.getLong();
        seqId = buffer.getLong();
        body = getBytes(buffer);
    }

    private static void putBytes(ByteBuffer buffer, byte[] bytes) {
        buffer.putInt(bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            buffer.put(bytes);
        }
    }

    private static byte[] getBytes(ByteBuffer buffer) {
        int length = buffer.getInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }
}
