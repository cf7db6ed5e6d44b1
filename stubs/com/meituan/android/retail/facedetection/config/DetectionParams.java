package com.meituan.android.retail.facedetection.config;

/**
 * Stand-in for the retail face-detection SDK's parameters: the detector's three face thresholds and
 * how the passing frame is saved.
 */
public class DetectionParams {
    public static class FaceParams {
        public int first = 60;
        public int second = 20;
        public int third = 3;
    }

    public static class ImageParams {
        public int quality = 90;
        public int maxWidth = 640;
    }
}
