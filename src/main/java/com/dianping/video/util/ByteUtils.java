package com.dianping.video.util;

import com.dianping.video.audio.AudioByteOrder;

/** Sample and string helpers that return new arrays. */
public class ByteUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static byte[] shortToBytes(short sample, AudioByteOrder order) {
        byte[] out = new byte[2];
        AudioUtils.getBytes(sample, order, out);
        return out;
    }

    public static short bytesToShort(byte first, byte second, AudioByteOrder order) {
        return AudioUtils.getShort(first, second, order);
    }

    /** The mean of two 16-bit samples (first pair, second pair), as two bytes. */
    public static byte[] averageToBytes(byte a1, byte a2, byte b1, byte b2, AudioByteOrder order) {
        byte[] out = new byte[2];
        AudioUtils.averageShortByteArray(a1, a2, b1, b2, order, out);
        return out;
    }
}
