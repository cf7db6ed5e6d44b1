/*
 * Converts 16-bit PCM samples to and from byte pairs in either byte order, and averages two
 * samples, always writing into a two-byte array the caller supplies.
 */
package com.dianping.video.util;

import com.dianping.video.audio.AudioByteOrder;

/** 16-bit sample helpers that write into given arrays. */
public class AudioUtils {
    public static void getBytes(short sample, AudioByteOrder order, byte[] out) {
        if (order == AudioByteOrder.bigEndian) {
            out[0] = (byte) (sample >> 8);
            out[1] = (byte) sample;
        } else {
            out[0] = (byte) sample;
            out[1] = (byte) (sample >> 8);
        }
    }

    public static short getShort(byte first, byte second, AudioByteOrder order) {
        if (order == AudioByteOrder.bigEndian) {
            // The low byte is masked with 0xff so its sign bit does not spread into the high byte;
            // bytes 0x12, 0x34 in big-endian order give 0x1234.
            return (short) ((first << 8) | (second & 0xff));
        }
        return (short) ((second << 8) | (first & 0xff));
    }

    public static void averageShortByteArray(byte a1, byte a2, byte b1, byte b2, AudioByteOrder order, byte[] out) {
        // The int sum of two shorts cannot overflow, and the division truncates toward zero, so
        // samples 100 and -3 give 48.
        int mean = (getShort(a1, a2, order) + getShort(b1, b2, order)) / 2;
        getBytes((short) mean, order, out);
    }
}
