package com.meituan.android.edfu.cardscanner.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the card scanner UI kit's scan frame: draws the frame rect's border.
 */
public class AnimationView extends View {
    private final Paint paint = new Paint();
    private Rect rect;
    private boolean borderEnable;
    private boolean vertical;

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.WHITE);
    }

    public void setRect(Rect rect) {
        this.rect = rect;
        invalidate();
    }

    public Rect getRect() {
        return rect;
    }

    public void setBorderColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setBorderEnable(boolean enable) {
        borderEnable = enable;
        invalidate();
    }

    public void setEnableDrawCorner(boolean enable) {
    }

    public void setAnimationEnable(boolean enable) {
    }

    public void setAnimating(boolean animating) {
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public boolean isVertical() {
        return vertical;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderEnable && rect != null) {
            canvas.drawRect(rect, paint);
        }
    }
}
