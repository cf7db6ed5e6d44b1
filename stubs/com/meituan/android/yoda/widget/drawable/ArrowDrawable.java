// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): a chevron drawn with lines.
package com.meituan.android.yoda.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArrowDrawable() {
        paint.setStyle(Paint.Style.STROKE);
    }

    public ArrowDrawable right() {
        return this;
    }

    public ArrowDrawable setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        return this;
    }

    public ArrowDrawable setColor(int color) {
        paint.setColor(color);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawLine(b.left, b.top, b.right, b.centerY(), paint);
        canvas.drawLine(b.right, b.centerY(), b.left, b.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
