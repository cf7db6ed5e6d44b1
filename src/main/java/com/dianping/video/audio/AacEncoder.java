/*
 * Pushes the PCM file through a MediaCodec AAC encoder in one synchronous loop that takes turns
 * queueing raw input and draining encoded output. Each encoded frame is written to the output file
 * behind a seven-byte ADTS header from adtsHeader. The loop ends when the codec emits its
 * end-of-stream buffer. Any exception is reported and gives false, and the codec is stopped and
 * released either way.
 */
package com.dianping.video.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.dianping.video.util.ExceptionReporter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/** Encodes a 16-bit mono 44.1 kHz PCM file into an AAC (ADTS) file with the platform's AAC encoder. */
public class AacEncoder {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 1;
    /**
     * Waits of 10 ms for a buffer, so the loop polls rather than blocks.
     */
    private static final long TIMEOUT_US = 10000;

    public static boolean encode(String pcmPath, String aacPath) {
        MediaCodec codec = null;
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(aacPath)) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNELS);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            long frames = 0;
            byte[] chunk = new byte[4096];
            while (true) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        input.clear();
                        // Never reads more than the codec's input buffer can hold.
                        int n = in.read(chunk, 0, Math.min(chunk.length, input.remaining()));
                        // Presentation time comes from the frames fed so far, each mono 16-bit
                        // frame being 2 bytes: after 44100 frames it is 1000000 µs.
                        long timeUs = frames * 1000000L / SAMPLE_RATE;
                        // At end of file an empty buffer carries the end-of-stream flag. Input
                        // stops, but output keeps draining until the codec passes the flag back.
                        if (n <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            input.put(chunk, 0, n);
                            codec.queueInputBuffer(inIndex, 0, n, timeUs, 0);
                            frames += n / 2;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // The codec-config buffer is not written, since each ADTS header already
                    // carries the stream's setup.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer output = codec.getOutputBuffer(outIndex);
                        // Seven extra bytes for the header; the ADTS length field counts them too.
                        byte[] packet = new byte[info.size + 7];
                        adtsHeader(packet);
                        output.position(info.offset);
                        output.get(packet, 7, info.size);
                        out.write(packet);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionReporter.getInstance().logException(e);
            return false;
        } finally {
            if (codec != null) {
                try {
                    // stop throws if the codec never started, for example when configure failed.
                    codec.stop();
                } catch (Exception ignored) {
                    // not started
                }
                codec.release();
            }
        }
    }

    /** ADTS header for AAC LC, 44.1 kHz (index 4), mono, of the packet's full length. */
    private static void adtsHeader(byte[] packet) {
        int length = packet.length;
        int profile = 2;
        int frequencyIndex = 4;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // ADTS stores the object type minus one, so AAC LC (2) is written as 1.
        packet[2] = (byte) (((profile - 1) << 6) + (frequencyIndex << 2) + (CHANNELS >> 2));
        // The 13-bit frame length is split over three bytes. For length 200: 0 here, 200 >> 3 = 25
        // in the next byte, and (200 & 7) << 5 = 0 plus 0x1F after it.
        packet[3] = (byte) (((CHANNELS & 3) << 6) + (length >> 11));
        packet[4] = (byte) ((length & 0x7FF) >> 3);
        packet[5] = (byte) (((length & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
