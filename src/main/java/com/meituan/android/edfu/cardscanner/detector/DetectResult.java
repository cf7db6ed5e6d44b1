package com.meituan.android.edfu.cardscanner.detector;

/**
 * What the native card detector finds in a frame: a result code and, on success, the cropped card
 * as RGBA bytes of the given size.
 */
public class DetectResult {
    public int resultCode;
    public byte[] crop;
    public int width;
    public int height;
}
