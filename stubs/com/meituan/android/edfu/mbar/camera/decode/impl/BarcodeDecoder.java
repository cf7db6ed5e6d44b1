package com.meituan.android.edfu.mbar.camera.decode.impl;

/**
 * Stand-in for the mbar decoder's shared state: whether a code was found, and the zoom it asked for.
 */
public class BarcodeDecoder {
    public static boolean detectSuccess;
    public static float zoomRatio = 1.0f;
}
