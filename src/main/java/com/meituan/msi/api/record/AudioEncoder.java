package com.meituan.msi.api.record;

/** Turns recorded 16-bit PCM into the bytes of the chosen file format. */
public interface AudioEncoder {
    byte[] encode(byte[] pcm);

    void release();
}
