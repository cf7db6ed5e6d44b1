package com.sankuai.xm.integration.imageloader.shape;

public class RadiusShape extends ImageShape {
    public int radius;

    public RadiusShape(int radius) {
        // A radius gives a rounded shape; radius is stored as given, with no check on its sign.
        super(ImageShape.ROUNDED);
        this.radius = radius;
    }
}
