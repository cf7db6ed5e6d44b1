/*
 * Describes an image outline through an integer shape type, checked at compile time against the
 * ShapeType constants. BorderShape extends it with a fixed rounded-rectangle type.
 */
package com.meituan.grocery.logistics.mrn.modules.image;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 形状，对图片可以按当前形状做相关处理
 */
public class Shape {

    /**
     * SOURCE retention means only lint and the IDE enforce the allowed values; at runtime any int
     * is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            RECTANGLE,
            ROUNDED_RECTANGLE,
    })
    public @interface ShapeType {
    }

    /**
     * 长方形（无圆角）
     */
    public static final int RECTANGLE        = 1;
    /**
     * 长方形（带圆角）
     */
    public static final int ROUNDED_RECTANGLE = 2;

    /**
     * Holds RECTANGLE or ROUNDED_RECTANGLE as set in the constructor; it cannot be changed
     * afterwards.
     */
    @ShapeType
    private int shapeType;

    public Shape(@ShapeType int shapeType) {
        this.shapeType = shapeType;
    }

    @ShapeType
    public int getShapeType() {
        return shapeType;
    }
}
