package com.meituan.android.edfu.mbar.camera.decode.impl;

/**
 * Stand-in for the mbar decoder's brightness measure of a frame (mean luminance 0..255).
 */
public class DecodeInfo {
    public float brightness;

    public float getDarkThreshold() {
        return 60f;
    }

    public float getBrightThreshold() {
        return 200f;
    }
}
