package com.meituan.android.edfu.mbar.camera.decode.impl;

/**
 * Stand-in for the mbar decoder's result of one frame.
 */
public class DecodeResult {
    public String text;
    public byte[] rawBytes;
    public float[] resultPoints;
    public int codeType;
    public float scale = 1f;
    public long decodeTime;
    public float[] detectInfo;
    public long detectTime;
    public int frameCount;
}
