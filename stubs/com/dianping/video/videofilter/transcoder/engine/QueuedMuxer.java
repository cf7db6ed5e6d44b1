// Stand-in for the video SDK's queued muxer (outside code): samples wait until the output format of every enabled
// track is known; then the tracks are added, the MediaMuxer starts and the queue is written. The listener hears once
// every enabled track has written its end of stream.
package com.dianping.video.videofilter.transcoder.engine;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueuedMuxer {
    public enum SampleType {
        VIDEO,
        AUDIO
    }

    public interface CompletionListener {
        void onCompleted();
    }

    private static final class Sample {
        final SampleType type;
        final byte[] data;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        Sample(SampleType type, ByteBuffer buffer, MediaCodec.BufferInfo from) {
            this.type = type;
            this.data = new byte[from.size];
            ByteBuffer copy = buffer.duplicate();
            copy.position(from.offset);
            copy.get(data, 0, from.size);
            info.set(0, from.size, from.presentationTimeUs, from.flags);
        }
    }

    private final MediaMuxer muxer;
    private final CompletionListener listener;
    private final Set<SampleType> enabled = EnumSet.noneOf(SampleType.class);
    private final Map<SampleType, MediaFormat> formats = new EnumMap<>(SampleType.class);
    private final Map<SampleType, Integer> tracks = new EnumMap<>(SampleType.class);
    private final Set<SampleType> ended = EnumSet.noneOf(SampleType.class);
    private final List<Sample> queue = new ArrayList<>();
    private boolean started;

    public QueuedMuxer(MediaMuxer muxer, CompletionListener listener) {
        this.muxer = muxer;
        this.listener = listener;
    }

    public void enableTracks(boolean video, boolean audio) {
        enabled.clear();
        if (video) {
            enabled.add(SampleType.VIDEO);
        }
        if (audio) {
            enabled.add(SampleType.AUDIO);
        }
    }

    public void setOutputFormat(SampleType type, MediaFormat format) {
        formats.put(type, format);
        if (started || !formats.keySet().containsAll(enabled)) {
            return;
        }
        for (SampleType t : enabled) {
            tracks.put(t, muxer.addTrack(formats.get(t)));
        }
        muxer.start();
        started = true;
        for (Sample s : queue) {
            write(s.type, ByteBuffer.wrap(s.data), s.info);
        }
        queue.clear();
    }

    public void writeSampleData(SampleType type, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (!started) {
            queue.add(new Sample(type, buffer, info));
            return;
        }
        write(type, buffer, info);
    }

    private void write(SampleType type, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (info.size > 0) {
            muxer.writeSampleData(tracks.get(type), buffer, info);
        }
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && ended.add(type)
                && ended.containsAll(enabled) && listener != null) {
            listener.onCompleted();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void release() {
        queue.clear();
    }
}
