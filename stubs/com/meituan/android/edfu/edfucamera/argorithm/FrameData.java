package com.meituan.android.edfu.edfucamera.argorithm;

/**
 * Stand-in for the edfu camera SDK's frame: one preview frame or photo as bytes, as the camera
 * stand-in (EdfuCameraView) or the app's bitmap helpers fill it.
 */
public class FrameData {
    public byte[] data;
    public int width;
    public int height;
    /** bytes per line */
    public int stride;
    public int offset;
    /** 0: RGBA, 1: NV21 */
    public int format;
    public int frameType;
    public int rotation;
    public int facing;

    public byte[] getData() {
        return data;
    }
}
