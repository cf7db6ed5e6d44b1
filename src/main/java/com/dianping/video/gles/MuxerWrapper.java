package com.dianping.video.gles;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 线程安全的MediaMuxer封装,添加的轨道数达到预期后启动
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MuxerWrapper {
    /**
     * The muxer starts when this many tracks have been added. setExpectedTrackCount must be called
     * before the first addTrack, or a single track will start it.
     */
    private int expectedTrackCount = 1;

    private MediaMuxer muxer;
    private volatile int addedTracks;
    private volatile boolean started;
    private volatile int stoppedTracks;

    /**
     * Constructor.
     * @param path Absolute path of the video file that will be created.
     * @param orientationHint Orientation of the video.
     */
    public MuxerWrapper(String path, int orientationHint) {
        super();

        try {
            this.muxer = new MediaMuxer(path,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // Orientation can only be set before the muxer starts, so it is applied here.
        this.muxer.setOrientationHint(orientationHint);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setLocation(float latitude, float longitude) {
        this.muxer.setLocation(latitude, longitude);
    }

    /**
     * Sets the expected track count.
     * @param trackCount
     */
    public void setExpectedTrackCount(int trackCount) {
        this.expectedTrackCount = trackCount;

    }

    /**
     * Thread-safe method to add a track to the internal muxer.
     *
     * @param format
     *            Format of the track to add.
     * @return The internal track index for this track.
     * @throws IllegalStateException
     *             if called after all tracks were added and the muxer was started.
     */
    public int addTrack(MediaFormat format) {
        if (this.started) {
            throw new IllegalStateException();
        }

        synchronized (this.muxer) {
            final int trackIndex = this.muxer.addTrack(format);
            // The track that reaches the expected count starts the muxer. Samples for any track
            // must wait until isStarted returns true.
            if (++this.addedTracks == this.expectedTrackCount) {
                this.muxer.start();
                this.started = true;
            }
            return trackIndex;
        }
    }

    /**
     * Thread-safe method that returns whether all tracks were added and the internal muxer started.
     *
     * @return whether muxer has been started.
     */
    public boolean isStarted() {
        return this.started;
    }

    /**
     * Thread-safe method to write data to the internal muxer.
     *
     * @param index
     *            The internal muxer track index to write to.
     * @param buffer
     *            The data buffer to write.
     * @param info
     *            The relative info about the data buffer.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeSampleData(final int index, final ByteBuffer buffer,
                                final MediaCodec.BufferInfo info) {
        synchronized (this.muxer) {
            this.muxer.writeSampleData(index, buffer, info);
        }
    }

    /**
     * 线程安全的方法,每个轨道结束时调用一次,所有已添加的轨道都结束后才真正释放
     * @return 是否已停止并释放muxer
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean release() {
        synchronized (this.muxer) {
            // Each added track calls release once. The last of them stops and releases the muxer,
            // so no call may follow the one that returns true.
            if (++this.stoppedTracks == this.addedTracks) {
                this.muxer.stop();
                this.muxer.release();
                return true;
            } else {
                return false;
            }
        }
    }
}
