package com.sankuai.xm.integration.imageloader.shape;

public class RadiusShape extends ImageShape {
    public int radius;

    public RadiusShape(int radius) {
        // Passes 1 to ImageShape; radius is stored as given, with no check on its sign.
        super(1);
        this.radius = radius;
    }
}
