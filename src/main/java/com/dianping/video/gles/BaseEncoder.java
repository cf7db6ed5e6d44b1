package com.dianping.video.gles;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * An encoder thread's common part: it drains its MediaCodec into its track of the shared MuxerWrapper (the track is
 * added when the codec's output format is known; samples are written once the muxer has started) and releases both.
 */
public abstract class BaseEncoder {
    private static final long TIMEOUT_US = 10000;

    protected MediaCodec mediaCodec;
    protected final MuxerWrapper muxerWrapper;
    protected volatile boolean isRunning;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int trackIndex = -1;

    protected BaseEncoder(MuxerWrapper muxerWrapper) {
        this.muxerWrapper = muxerWrapper;
    }

    public abstract void start();

    public abstract void stop();

    protected abstract boolean isVideo();

    /** Writes what the codec has encoded; at the end of the stream, waits for the codec's last buffer. */
    protected void drainEncoder(boolean endOfStream) {
        while (true) {
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mediaCodec.getOutputFormat();
                trackIndex = muxerWrapper.addTrack(format);
            } else if (index >= 0) {
                ByteBuffer data = mediaCodec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && trackIndex >= 0 && muxerWrapper.isStarted()) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxerWrapper.writeSampleData(trackIndex, data, bufferInfo);
                }
                mediaCodec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** Releases the codec and this encoder's share of the muxer. */
    protected void release() {
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        }
        if (trackIndex >= 0) {
            muxerWrapper.release();
        }
    }
}
