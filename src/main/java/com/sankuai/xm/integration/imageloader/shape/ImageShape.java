/*
 * Shape descriptor for loaded images; subclasses choose the shape code through the protected
 * constructor, as RoundedShape does with ROUNDED.
 */
package com.sankuai.xm.integration.imageloader.shape;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageShape {

    public static final int CIRCLE = 1;

    public static final int ROUNDED = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CIRCLE, ROUNDED})
    public @interface Shape{

    }

    public int shape;

    protected ImageShape(@Shape int shape) {
        this.shape = shape;
    }
}
