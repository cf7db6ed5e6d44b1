package com.meituan.android.retail.facedetection.config;

/**
 * Stand-in for the retail face-detection SDK's defaults: the liveness results that count as a pass.
 */
public class DetectionDefaults {
    public static final int SUCCESS_CODES_PASS = 0;
    public static final int[] SUCCESS_CODES = {SUCCESS_CODES_PASS};
}
