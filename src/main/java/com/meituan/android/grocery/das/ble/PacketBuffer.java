/*
 * Gathers a fixed number of fixed-size packets under a label into one byte buffer, counting how
 * many have been appended since the last reset.
 */
package com.meituan.android.grocery.das.ble;

import java.nio.ByteBuffer;

public class PacketBuffer {
    public final String label;
    public ByteBuffer buffer;
    private Integer count;
    public final Integer packetCount;

    public PacketBuffer(String label, Integer packetCount) {
        this.label = label;
        this.packetCount = packetCount;
        reset();
    }

    /**
     * Allocates a fresh zeroed array instead of clearing, so a buffer handed out earlier keeps its
     * contents.
     */
    public void reset() {
        count = 0;
        // room for packetCount packets of 20 bytes each
        buffer = ByteBuffer.wrap(new byte[packetCount * 20]);
    }

    public void append(byte[] packet) {
        ++count;
        // ByteBuffer.put throws BufferOverflowException once the total passes packetCount * 20
        // bytes.
        buffer.put(packet);
    }

    public Integer getCount() {
        return count;
    }
}
