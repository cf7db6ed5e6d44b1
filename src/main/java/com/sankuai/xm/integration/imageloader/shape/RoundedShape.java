/*
 * Constructs an ImageShape with shape set to ROUNDED, value 2.
 */
package com.sankuai.xm.integration.imageloader.shape;

public class RoundedShape extends ImageShape {

    public RoundedShape() {
        super(ImageShape.ROUNDED);
    }
}
