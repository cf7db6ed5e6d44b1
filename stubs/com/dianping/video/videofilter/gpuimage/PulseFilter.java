// Stand-in for the GPU filter toolkit's pulse effect (outside code: an OpenGL renderer, not rebuilt): keeps its zoom.
package com.dianping.video.videofilter.gpuimage;

public class PulseFilter extends GPUImageFilter2 {
    private float scale = 1f;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
