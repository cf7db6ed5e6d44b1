package com.meituan.qcs.android.map.business;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;

/**
 * Line textures of the map adapters.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * A square texture tile (a power of two) for a line of lineWidth: the line's colour (with alpha) across the
     * middle, a border of borderWidth in borderColor on both sides, and the arrow (scaled to 0.6 of the line width)
     * in the centre; spacing is the room each arrow takes along the line. Returns the tile and the width the line
     * must be drawn with (the tile's size, at least lineWidth), or null without a line width.
     */
    public static Pair<Bitmap, Float> createBitmap(int lineWidth, int spacing, Bitmap arrow, int color,
                                                   float borderWidth, int borderColor, float alpha) {
        if (lineWidth <= 0) {
            return null;
        }
        int arrowWidth = (int) (lineWidth * 0.6);
        float scale = arrow == null || arrow.getWidth() == 0 ? 0 : (float) arrowWidth / arrow.getWidth();
        int arrowHeight = arrow == null ? 0 : (int) (arrow.getHeight() * scale);
        int minSize = Math.max(Math.max(lineWidth, arrowHeight), spacing);
        int size = (int) Math.pow(2, Math.ceil(Math.log(Math.max(1, minSize)) / Math.log(2)));
        Bitmap tile = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        Paint paint = new Paint();
        float left = Math.max((size - lineWidth) / 2f, 0);
        if (borderWidth > 0) {
            paint.setColor(Utils.getColorWithAlpha(alpha, borderColor));
            canvas.drawRect(new RectF(left, 0, left + lineWidth, size), paint);
        }
        paint.setColor(Utils.getColorWithAlpha(alpha, color));
        canvas.drawRect(new RectF(left + Math.max(borderWidth, 0), 0, left + lineWidth - Math.max(borderWidth, 0), size),
                paint);
        if (arrow != null && scale > 0) {
            paint.reset();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((size - arrowWidth) / 2f, (size - arrowHeight) / 2f);
            canvas.drawBitmap(arrow, matrix, paint);
        }
        return new Pair<>(tile, (float) Math.max(size, lineWidth));
    }
}
