/*
 * Holds the settings for one encode: output file, size, bit rates, frame rate, location and an
 * optional EGL context.
 */
package com.dianping.video.gles;

import android.opengl.EGLContext;

import java.io.File;

public class EncodeConfig {

    public final File outputFile;
    public final int width;
    public final int height;
    public final int videoBitRate;
    public final int frameRate;
    /**
     * Location is not set by the constructor and stays 0.0 unless assigned.
     */
    public double latitude;
    public double longitude;
    /**
     * Package-private and set only through setEglContext.
     */
    EGLContext eglContext;

    public EncodeConfig(File outputFile, int width, int height, int videoBitRate, int frameRate) {
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        this.videoBitRate = videoBitRate;
        this.frameRate = frameRate;
    }

    public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }
}
