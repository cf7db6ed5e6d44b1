/*
 * Measures how large a scanned code looks in the camera frame, as a whole-number percentage of the
 * frame's diagonal. Missing or too-short point data, and a non-positive frame size, give 0.
 */
package com.meituan.grocery.scanner_component.utils;

import com.meituan.android.edfu.mbar.util.ScanResult2;

public class ScanScaleUtils {
    public static int getScalePercent(ScanResult2 result) {
        if (result == null) {
            return 0;
        }
        float[] location = result.getPoints();
        // location[4] is read below, so at least five values are needed
        if (location == null || location.length < 5 || result.sourceHeight <= 0 || result.sourceWidth <= 0) {
            return 0;
        }
        // Both sides are differences between entries of the points array, taken at offsets 3 and 1
        // and at offsets 4 and 2.
        float codeWidth = location[3] - location[1];
        float codeHeight = location[4] - location[2];
        double codeLen = Math.sqrt(Math.pow(codeWidth, 2) + Math.pow(codeHeight, 2));
        double frameLen = Math.sqrt(Math.pow(result.sourceWidth, 2) + Math.pow(result.sourceHeight, 2));
        // Example: points giving 300 by 400 produce codeLen 500. A 1080 by 1920 frame gives
        // frameLen of about 2202.9, so 500 / 2202.9 * 100 ≈ 22.7, which is truncated to 22.
        return (int) ((float) codeLen / (float) frameLen * 100F);
    }
}
