package com.meituan.android.facedetection.algo;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the native face-liveness detector. It cannot tell a blink from a nod: every action
 * is judged the same way, from the frame it is given. params = {frame width, frame height, crop x,
 * crop y, crop width, crop height, ...} over an NV21 frame; the crop passes (result 0) when its mean
 * luminance is at least 40 (something lit is in front of the camera), and is then written as a JPEG
 * into {@code out} with its length in {@code sizes[0]}; a dark crop gives result 2 (no face).
 */
public class FaceLivenessDet {
    public static final int RESULT_PASS = 0;
    public static final int RESULT_NO_FACE = 2;

    private FaceLivenessConfig config;

    /** Keeps the configuration; the stand-in's judgement does not depend on it. */
    public void wrapFaceLivenessDetConfigure(FaceLivenessConfig config) {
        this.config = config;
    }

    public int wrapBlinkDet(byte[] data, int[] params, byte[] out, int[] sizes, byte[] s1, byte[] s2) {
        return detect(data, params, out, sizes);
    }

    public int wrapOpenMouthDet(byte[] data, int[] params, byte[] out, int[] sizes, byte[] s1, byte[] s2) {
        return detect(data, params, out, sizes);
    }

    public int wrapUpheadDet(byte[] data, int[] params, byte[] out, int[] sizes, byte[] s1, byte[] s2) {
        return detect(data, params, out, sizes);
    }

    public int wrapSwivelheadDet(byte[] data, int[] params, byte[] out, int[] sizes, byte[] s1, byte[] s2) {
        return detect(data, params, out, sizes);
    }

    private int detect(byte[] data, int[] params, byte[] out, int[] sizes) {
        int width = params[0];
        int x0 = Math.max(0, params[2]);
        int y0 = Math.max(0, params[3]);
        int w = Math.max(1, Math.min(params[4], width - x0));
        int h = Math.max(1, Math.min(params[5], params[1] - y0));
        int[] pixels = new int[w * h];
        long sum = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int l = data[(y0 + y) * width + x0 + x] & 0xff;
                sum += l;
                pixels[y * w + x] = 0xff000000 | l << 16 | l << 8 | l;
            }
        }
        if (sum / pixels.length < 40) {
            return RESULT_NO_FACE;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] bytes = jpeg.toByteArray();
        System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, out.length));
        java.util.Arrays.fill(sizes, 0);
        sizes[0] = bytes.length;
        return RESULT_PASS;
    }
}
