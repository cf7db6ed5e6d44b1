/*
 * The constructor does the whole job. It reads the input to its end into memory, writes padFrames
 * zero frames, then computes target frames from startSeconds on. Each target frame is interpolated
 * between the two nearest source frames and written one sample at a time in the chosen byte order.
 * Padding counts toward maxFrames.
 */
package com.dianping.video.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resamples a raw PCM stream (8- or 16-bit, interleaved channels) by linear interpolation and writes it to the output
 * as it is constructed. At most maxFrames frames are written, after skipping startSeconds of output and padding
 * padFrames of silence in front.
 */
public class AudioStreamConverter {
    private final AudioByteOrder order;

    public AudioStreamConverter(InputStream in, OutputStream out, int sourceRate, int targetRate, int sourceBytes,
                                int targetBytes, int channels, int maxFrames, double startSeconds, int padFrames,
                                boolean bigEndian) throws IOException {
        this.order = bigEndian ? AudioByteOrder.bigEndian : AudioByteOrder.littleEndian;
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            all.write(chunk, 0, n);
        }
        byte[] data = all.toByteArray();
        int frameBytes = sourceBytes * channels;
        int sourceFrames = frameBytes == 0 ? 0 : data.length / frameBytes;
        // Scales the source frame count: 44100 source frames going from 44100 to 22050 Hz give
        // 22050.
        long targetFrames = sourceRate <= 0 ? 0 : (long) sourceFrames * targetRate / sourceRate;
        // Output frames before this are skipped: 0.5 s at 22050 Hz skips 11025.
        long first = Math.round(startSeconds * targetRate);
        byte[] sample = new byte[targetBytes];
        int written = 0;
        for (int i = 0; i < padFrames && written < maxFrames; i++, written++) {
            out.write(new byte[targetBytes * channels]);
        }
        for (long frame = first; frame < targetFrames && written < maxFrames; frame++, written++) {
            // Going from 22050 to 44100 Hz, target frame 3 lands at 1.5: index 1, fraction 0.5,
            // the midpoint of source frames 1 and 2.
            double position = (double) frame * sourceRate / targetRate;
            int index = (int) position;
            double fraction = position - index;
            for (int channel = 0; channel < channels; channel++) {
                int a = read(data, index, channel, channels, sourceBytes);
                // At the last source frame there is no next one, so it repeats itself.
                int b = index + 1 < sourceFrames ? read(data, index + 1, channel, channels, sourceBytes) : a;
                write((int) Math.round(a + (b - a) * fraction), targetBytes, sample);
                out.write(sample);
            }
        }
        out.flush();
    }

    /** The sample as a 16-bit value. */
    private int read(byte[] data, int frame, int channel, int channels, int bytes) {
        int at = (frame * channels + channel) * bytes;
        if (bytes == 1) {
            // Signed 8-bit samples are scaled by 256 into the 16-bit range, and write divides by
            // 256 to reverse it.
            return data[at] * 256;
        }
        return order == AudioByteOrder.bigEndian ? (short) ((data[at] << 8) | (data[at + 1] & 0xff))
                : (short) ((data[at + 1] << 8) | (data[at] & 0xff));
    }

    private void write(int value, int bytes, byte[] out) {
        if (bytes == 1) {
            out[0] = (byte) (value / 256);
        } else if (order == AudioByteOrder.bigEndian) {
            out[0] = (byte) (value >> 8);
            out[1] = (byte) value;
        } else {
            out[0] = (byte) value;
            out[1] = (byte) (value >> 8);
        }
    }
}
