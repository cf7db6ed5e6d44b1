/*
 * Draws the watermark text in staggered rows across its rotated bounds, with text, color, size and
 * rotation fixed from a WaterMarkParameter. Transparency comes from the hosting view's alpha,
 * because setAlpha and setColorFilter ignore their arguments.
 */
package com.meituan.grocery.logistics.watermark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class WaterMarkDrawable extends Drawable {

    private final String text;
    private final int color;
    private final float textSize;
    private final float rotation;
    private final Paint paint;

    public WaterMarkDrawable(WaterMarkParameter parameter) {
        text = parameter.getText();
        color = parameter.getTextColor();
        textSize = parameter.getTextSize();
        rotation = parameter.getRotation();
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().right;
        int height = getBounds().bottom;
        // The canvas is rotated, so rows span the diagonal to reach the corners; bounds of 1080 by
        // 1920 give sqrt(4852800), truncated to 2202.
        int diagonalLength = (int) Math.sqrt(width * width + height * height);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        float textWidth = paint.measureText(text);
        // Besides skipping tiny cases, this keeps diagonalLength / 8 at least 1 and each
        // horizontal step at least 25, so neither loop can stall.
        if (diagonalLength < 10 || textWidth < 10) {
            return;
        }
        int index = 0;
        canvas.drawColor(Color.TRANSPARENT);
        canvas.rotate(rotation);
        float startX;
        // Rows start at a tenth of the diagonal and step by an eighth: for 2202 that is y = 220,
        // 495 and on to 2145, eight rows.
        for (int y = diagonalLength / 10; y <= diagonalLength; y += diagonalLength / 8) {
            // Every second row starts one text width further right, staggering the columns.
            startX = -width + (index++ % 2) * textWidth;
            while (startX < width) {
                canvas.drawText(text, startX, y, paint);
                startX += textWidth * 2.5;
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
