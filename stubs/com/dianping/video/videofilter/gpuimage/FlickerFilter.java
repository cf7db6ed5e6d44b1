// Stand-in for the GPU filter toolkit's flicker effect (outside code: an OpenGL renderer, not rebuilt): keeps its
// colour offset and intensity.
package com.dianping.video.videofilter.gpuimage;

public class FlickerFilter extends GPUImageFilter2 {
    private float offsetX;
    private float offsetY;
    private float intensity;

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getIntensity() {
        return intensity;
    }
}
