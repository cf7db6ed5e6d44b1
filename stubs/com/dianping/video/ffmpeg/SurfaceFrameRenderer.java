// Stand-in for the video SDK's OpenGL frame renderer (a renderer: EGL on the encoder's input surface, not rebuilt).
// It draws nothing: it keeps the effect filters in their order, the frame, progress and presentation time it is
// given, and counts the frames drawn.
package com.dianping.video.ffmpeg;

import android.view.Surface;

import com.dianping.video.model.TranscodeConfig;
import com.dianping.video.videofilter.gpuimage.GPUImageFilter2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SurfaceFrameRenderer {
    private final Surface surface;
    private final List<GPUImageFilter2> filters = new ArrayList<>();
    private TranscodeConfig config;
    private ByteBuffer frame;
    private int frameWidth;
    private int frameHeight;
    private float progress;
    private long presentationTimeNs;
    private int framesDrawn;

    public SurfaceFrameRenderer(Surface surface) {
        this.surface = surface;
    }

    public void makeCurrent() {
    }

    public void init(TranscodeConfig config) {
        this.config = config;
    }

    public void setFrameBuffer(ByteBuffer frame) {
        this.frame = frame;
    }

    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** Adds the filter at the index, or at the end for -1; a null filter adds nothing. */
    public void addFilter(int index, GPUImageFilter2 filter) {
        if (filter != null) {
            filters.add(index < 0 || index > filters.size() ? filters.size() : index, filter);
        }
    }

    public void removeFilter(GPUImageFilter2 filter) {
        filters.remove(filter);
    }

    public void drawFrame() {
        if (frame != null && frameWidth > 0 && frameHeight > 0) {
            framesDrawn++;
        }
    }

    public void setPresentationTime(long nanos) {
        this.presentationTimeNs = nanos;
    }

    public void swapBuffers() {
    }

    public void release() {
        filters.clear();
        frame = null;
    }

    public List<GPUImageFilter2> getFilters() {
        return new ArrayList<>(filters);
    }

    public float getProgress() {
        return progress;
    }

    public long getPresentationTimeNs() {
        return presentationTimeNs;
    }

    public int getFramesDrawn() {
        return framesDrawn;
    }
}
