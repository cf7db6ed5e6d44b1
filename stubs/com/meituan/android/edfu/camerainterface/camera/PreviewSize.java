package com.meituan.android.edfu.camerainterface.camera;

/**
 * Stand-in for the edfu camera SDK's preview size.
 */
public class PreviewSize {
    private final int width;
    private final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
