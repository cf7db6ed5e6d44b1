/*
 * Displays a bitmap scaled to the view's width and, in RECTANGLE mode, turns drags into rectangles
 * stored in bitmap pixel coordinates. onTouchEvent converts touch points with scale(), and onDraw
 * shrinks the canvas by the same factor, so the stored rectangles line up with the drawn image.
 * exportBitmap draws the same rectangles onto a mutable copy at full resolution. Touches are
 * ignored while no bitmap is set.
 */
package com.meituan.android.aiot.player.hikplayer.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.aiot.player.hikplayer.image.core.ImageMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a captured frame; in RECTANGLE mode a drag marks a red rectangle on it. Rectangles are kept
 * in image pixels, so the export is the frame at full size with the marks drawn in.
 */
public class ImageCanvasView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rectangles in image pixels, in the order they were drawn; the one being dragged is also held
     * in drawing.
     */
    private final List<RectF> rectangles = new ArrayList<>();
    private Bitmap bitmap;
    private ImageMode mode = ImageMode.NONE;
    private RectF drawing;
    private float downX;
    private float downY;

    public ImageCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setMode(ImageMode mode) {
        this.mode = mode;
    }

    public ImageMode getMode() {
        return mode;
    }

    /** Removes every mark. */
    public void reset() {
        rectangles.clear();
        drawing = null;
        invalidate();
    }

    /** The frame with its marks, or null when there is no frame. */
    public Bitmap exportBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Drawing on a copy keeps the shown bitmap free of marks, so later edits and exports start
        // from the clean frame.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        for (RectF r : rectangles) {
            canvas.drawRect(r, paint);
        }
        return out;
    }

    private float scale() {
        // Image pixels per view pixel, taken from the widths alone: a 1080-wide frame in a
        // 540-wide view gives 2, so touch (100, 50) maps to (200, 100). Before layout (width 0) or
        // without a bitmap it is 1.
        return bitmap == null || getWidth() == 0 ? 1f : (float) bitmap.getWidth() / getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != ImageMode.RECTANGLE || bitmap == null) {
            // Returning false declines the gesture, so no later events of it arrive here.
            return false;
        }
        float x = event.getX() * scale();
        float y = event.getY() * scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                drawing = new RectF(x, y, x, y);
                rectangles.add(drawing);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (drawing != null) {
                    // Taking min and max keeps the rectangle's left above right and top above
                    // bottom whichever way the drag goes.
                    drawing.set(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    drawing = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.scale(1 / scale(), 1 / scale());
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (RectF r : rectangles) {
            canvas.drawRect(r, paint);
        }
        canvas.restore();
    }
}
