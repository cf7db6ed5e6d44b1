/*
 * While running, draws a green horizontal line that moves down the view. Each onDraw schedules the
 * next redraw about 16 ms later, and stop ends that loop at the next draw.
 */
package com.meituan.android.edfu.mbar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan page's moving scan line.
 */
public class ScanAnimView extends View {
    private final Paint paint = new Paint();
    private boolean running;
    private float position;

    public ScanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4f);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        // position is a fraction of the height. It grows by 0.02 per frame and wraps to 0 once it
        // reaches 1, so one pass takes about 50 frames, roughly 0.8 s. stop does not reset it, so
        // start resumes from where the line was.
        float y = getHeight() * position;
        canvas.drawLine(0, y, getWidth(), y, paint);
        position = position >= 1f ? 0f : position + 0.02f;
        postInvalidateDelayed(16);
    }
}
