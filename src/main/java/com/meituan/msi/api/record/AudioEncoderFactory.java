/*
 * Chooses an encoder by format name behind AudioEncoder: callers pass 16-bit PCM to encode and
 * call release at the end. The pcm and wav encoders hold nothing. The AAC encoder starts a
 * platform MediaCodec in its constructor, feeds it from encode, wraps each output frame in a
 * 7-byte ADTS header, and must be released to free the codec.
 */
package com.meituan.msi.api.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * The encoder of a recording format: "pcm" keeps the samples, "wav" puts a RIFF header before all the samples
 * (it is handed the whole recording at once), "aac" encodes AAC-LC frames with the platform codec, each in an
 * ADTS header.
 */
public final class AudioEncoderFactory {
    private AudioEncoderFactory() {
    }

    /**
     * Any format other than wav or pcm, including null or empty, gets AAC. Its constructor throws
     * IllegalStateException when no codec can be set up.
     */
    public static AudioEncoder create(String format, int sampleRate, int bitRate, int channels) {
        if ("wav".equals(format)) {
            return new WavEncoder(sampleRate, channels);
        }
        if ("pcm".equals(format)) {
            return new AudioEncoder() {
                @Override
                public byte[] encode(byte[] pcm) {
                    return pcm;
                }

                @Override
                public void release() {
                }
            };
        }
        return new AacEncoder(sampleRate, bitRate, channels);
    }

    static final class WavEncoder implements AudioEncoder {
        private final int sampleRate;
        private final int channels;

        WavEncoder(int sampleRate, int channels) {
            this.sampleRate = sampleRate;
            this.channels = channels;
        }

        @Override
        public byte[] encode(byte[] pcm) {
            int byteRate = sampleRate * channels * 2;
            ByteBuffer header = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // The RIFF size counts the 36 header bytes after that field plus the data, e.g. 16036
            // for 16000 PCM bytes.
            header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
            header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(sampleRate).putInt(byteRate).putShort((short) (channels * 2)).putShort((short) 16);
            // Both sizes come from this one call's input, so the file is only whole when the full
            // recording is passed at once.
            header.put("data".getBytes()).putInt(pcm.length);
            byte[] out = new byte[44 + pcm.length];
            System.arraycopy(header.array(), 0, out, 0, 44);
            System.arraycopy(pcm, 0, out, 44, pcm.length);
            return out;
        }

        @Override
        public void release() {
        }
    }

    static final class AacEncoder implements AudioEncoder {
        private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000,
                11025, 8000, 7350};
        private final int channels;
        private final int rateIndex;
        private MediaCodec codec;

        AacEncoder(int sampleRate, int bitRate, int channels) {
            this.channels = channels;
            // Index 11 is 8000 Hz in RATES and is the fallback for a rate the table lacks.
            int index = 11;
            for (int i = 0; i < RATES.length; i++) {
                if (RATES[i] == sampleRate) {
                    index = i;
                }
            }
            this.rateIndex = index;
            try {
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
            } catch (Exception e) {
                if (codec != null) {
                    codec.release();
                }
                // A codec that was created but failed to configure is released before the failure
                // propagates.
                throw new IllegalStateException("no AAC encoder: " + e.getMessage(), e);
            }
        }

        @Override
        public byte[] encode(byte[] pcm) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            while (offset < pcm.length) {
                // Waits up to 10000 microseconds for an input buffer. Without one, offset stays
                // put and output is drained before the next try, so large chunks span as many
                // buffers as needed.
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(in);
                    buffer.clear();
                    int length = Math.min(buffer.remaining(), pcm.length - offset);
                    buffer.put(pcm, offset, length);
                    codec.queueInputBuffer(in, 0, length, 0, 0);
                    offset += length;
                }
                drain(out);
            }
            // A non-blocking drain here only collects what is ready. Later frames stay in the
            // codec until another encode drains them.
            drain(out);
            return out.toByteArray();
        }

        private void drain(ByteArrayOutputStream out) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int index;
            while ((index = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                // Config buffers and empty buffers are not written, since each ADTS header carries
                // the rate and channels.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    byte[] frame = new byte[info.size + 7];
                    adts(frame, frame.length);
                    data.position(info.offset);
                    data.get(frame, 7, info.size);
                    out.write(frame, 0, frame.length);
                }
                // Every dequeued buffer, including skipped ones, goes back to the codec so its
                // output buffers stay available.
                codec.releaseOutputBuffer(index, false);
            }
        }

        private void adts(byte[] frame, int length) {
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xF1;
            // The profile field holds object type minus one (AAC-LC 2 gives 1). Then come the
            // 4-bit rate index and the top bit of the channel count.
            frame[2] = (byte) (((2 - 1) << 6) + (rateIndex << 2) + (channels >> 2));
            // The 13-bit length, header included, spans bytes 3 to 5: a 207-byte frame gives 0
            // here, 25 in byte 4 and 7 in byte 5's top bits.
            frame[3] = (byte) (((channels & 3) << 6) + (length >> 11));
            frame[4] = (byte) ((length & 0x7FF) >> 3);
            frame[5] = (byte) (((length & 7) << 5) + 0x1F);
            frame[6] = (byte) 0xFC;
        }

        @Override
        public void release() {
            // release runs in finally even when stop throws.
            try {
                codec.stop();
            } finally {
                codec.release();
            }
        }
    }
}
