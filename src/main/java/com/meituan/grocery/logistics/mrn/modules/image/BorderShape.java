/*
 * Holds a border's pixel width and colour as a Shape whose type is always ROUNDED_RECTANGLE.
 * PlaceholderFactory.createForShape only checks that an instance is non-null.
 */
package com.meituan.grocery.logistics.mrn.modules.image;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Px;

public class BorderShape extends Shape {

    /**
     * 边线宽度
     */
    private int width;
    /**
     * 边线颜色
     */
    private @ColorInt int color;

    public BorderShape() {
        // No-arg form: width 0 and transparent colour, so nothing visible is drawn.
        this(0, Color.TRANSPARENT);
    }

    public BorderShape(@Px int width, @ColorInt int color) {
        super(Shape.ROUNDED_RECTANGLE);
        this.width = width;
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public @ColorInt int getColor() {
        return color;
    }
}
