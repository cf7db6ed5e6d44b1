// Stand-in for the GPU filter toolkit's shake effect (outside code: an OpenGL renderer, not rebuilt): keeps its zoom
// and brightness.
package com.dianping.video.videofilter.gpuimage;

public class ShakeFilter extends GPUImageFilter2 {
    private float scale = 1f;
    private float brightness;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getScale() {
        return scale;
    }

    public float getBrightness() {
        return brightness;
    }
}
