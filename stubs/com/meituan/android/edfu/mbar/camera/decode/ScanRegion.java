package com.meituan.android.edfu.mbar.camera.decode;

import android.graphics.RectF;

/**
 * Stand-in for the mbar decoder's region of interest (fractions of the frame; null: the whole frame).
 */
public class ScanRegion {
    public static RectF roi;
}
