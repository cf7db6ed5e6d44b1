// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): text measuring.
package com.meituan.android.yoda.util;

import android.graphics.Paint;

public class TextMeasureUtils {
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics m = paint.getFontMetrics();
        return m.descent - m.ascent;
    }
}
