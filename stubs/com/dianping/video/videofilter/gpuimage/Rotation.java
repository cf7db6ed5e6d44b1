package com.dianping.video.videofilter.gpuimage;

/**
 * Stand-in for the GPU image filter library's rotation of a camera texture.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
