package com.dianping.video.audio;

/** Byte order of 16-bit PCM samples. */
public enum AudioByteOrder {
    bigEndian,
    littleEndian
}
