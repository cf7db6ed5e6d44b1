/*
 * Paints a flat light-grey placeholder, either as a circle or as a rectangle with a chosen set of
 * rounded corners. Bounds passed to onBoundsChange are cached and read by draw. Drawing is skipped
 * until the bounds have a non-zero width and height. The shape flags can be changed after
 * construction through the setters. The change takes effect on the next draw call.
 */
package com.meituan.grocery.logistics.mrn.modules.image;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.grocery.logistics.base.log.AppLogger;

public class PlaceholderDrawable extends BitmapDrawable {
    private static final int PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG;
    /**
     * Parsed on every draw by Color.parseColor.
     */
    private static final String BACKGROUND_COLOR = "#FAFBFC";

    /**
     * When true, all corner flags and the radius are ignored.
     */
    private boolean circle;
    private boolean topLeftRounded;  //左上侧是否有圆角
    private boolean topRightRounded; //右上侧是否有圆角
    private boolean bottomLeftRounded; //左下侧是否有圆角
    private boolean bottomRightRounded; //右下侧是否有圆角
    private int radius;

    /**
     * Last bounds with a non-zero size; draw paints into these, not into getBounds().
     */
    private RectF bounds = new RectF();
    private Paint paint;

    PlaceholderDrawable(int radius, boolean topLeftRounded, boolean topRightRounded, boolean bottomLeftRounded, boolean bottomRightRounded) {
        super();
        paint = new Paint(PAINT_FLAGS);
        this.topLeftRounded = topLeftRounded;
        this.topRightRounded = topRightRounded;
        this.bottomLeftRounded = bottomLeftRounded;
        this.bottomRightRounded = bottomRightRounded;
        setRadius(radius);
    }

    PlaceholderDrawable(int radius) {
        this(radius, true, true, true, true);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        AppLogger.debug("CommonPlaceholder", "onBoundsChange:" + (bounds.bottom-bounds.top));
        // A zero-width or zero-height update is dropped, so the previous non-empty bounds stay in
        // effect.
        if (bounds.width() != 0 && bounds.height() != 0) {
            this.bounds.set(bounds);
        }
    }

    /**
     * The default style is a rectangle with every corner rounded by the radius.
     */
    public void setDefaultStyle(boolean defaultStyle) {
        // Passing false changes nothing; it does not undo an earlier default style.
        if (defaultStyle) {
            circle = false;
            topLeftRounded = topRightRounded = bottomLeftRounded = bottomRightRounded = true;
        }
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public void setTopLeftRounded(boolean topLeftRounded) {
        this.topLeftRounded = topLeftRounded;
    }

    public void setTopRightRounded(boolean topRightRounded) {
        this.topRightRounded = topRightRounded;
    }

    public void setBottomLeftRounded(boolean bottomLeftRounded) {
        this.bottomLeftRounded = bottomLeftRounded;
    }

    public void setBottomRightRounded(boolean bottomRightRounded) {
        this.bottomRightRounded = bottomRightRounded;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        AppLogger.debug("CommonPlaceholder", "draw:" + bounds.height());
        int width = (int) bounds.width();
        int height = (int) bounds.height();
        // Width and height are truncated to int first, so bounds smaller than 1 px also skip
        // drawing.
        if (width != 0 && height != 0) {
            drawPlaceholder(canvas, bounds);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getIntrinsicHeight() {
        // Reports a 1x1 natural size, so a host that sizes by intrinsic dimensions gets a non-zero
        // value; the painted area comes from the cached bounds.
        return 1;
    }

    @Override
    public int getIntrinsicWidth() {
        return 1;
    }

    private void drawPlaceholder(Canvas canvas, RectF bounds) {
        paint.setColor(Color.parseColor(BACKGROUND_COLOR));
        if (circle) {
            // Radius is half the shorter side, centred: for 200x100 bounds the circle has radius
            // 50 at (100, 50).
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width() / 2, bounds.height() / 2), paint);
        } else {
            // All four corners are rounded first. Then a radius-by-radius square is painted over
            // each corner whose flag is false, which makes that corner sharp again. With radius 0
            // the squares are empty.
            canvas.drawRoundRect(bounds, radius, radius, paint);
            if (!topLeftRounded) {
                canvas.drawRect(0, 0, radius, radius, paint);
            }
            if (!topRightRounded) {
                canvas.drawRect(bounds.right - radius, 0, bounds.right, radius, paint);
            }
            if (!bottomLeftRounded) {
                canvas.drawRect(0, bounds.bottom - radius, radius, bounds.bottom, paint);
            }
            if (!bottomRightRounded) {
                canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
            }
        }
    }

    private void setRadius(int radius) {
        // Negative radius becomes 0, for example -4 gives a plain rectangle.
        if (radius < 0) {
            radius = 0;
        }
        this.radius = radius;
    }
}
