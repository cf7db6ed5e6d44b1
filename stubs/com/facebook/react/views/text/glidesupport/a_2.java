// Stand-in for React Native's Glide inline image span under the fork's letters (host runtime, not rebuilt): the
// image of its URI is not loaded or drawn, and takes no room in the line.
package com.facebook.react.views.text.glidesupport;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class a_2 extends ReplacementSpan {
    private final String mUri;

    public a_2(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    }
}
