/*
 * Holds an immutable corner radius and four flags for the corners it applies to; the constructor
 * takes corners as top-left, top-right, bottom-left, bottom-right, unlike
 * CustomImageView.setCornerRadii, which puts bottom-right before bottom-left.
 */
package com.meituan.grocery.logistics.mrn.modules.image;

/**
 * A corner radius and which of the four corners it rounds.
 */
public class CornerParams {
    private final int radius;
    private final boolean topLeftRounded;
    private final boolean topRightRounded;
    private final boolean bottomLeftRounded;
    private final boolean bottomRightRounded;

    /**
     * Values are stored as given, and a zero or negative radius is not checked here.
     */
    public CornerParams(int radius, boolean topLeftRounded, boolean topRightRounded,
                        boolean bottomLeftRounded, boolean bottomRightRounded) {
        this.radius = radius;
        this.topLeftRounded = topLeftRounded;
        this.topRightRounded = topRightRounded;
        this.bottomLeftRounded = bottomLeftRounded;
        this.bottomRightRounded = bottomRightRounded;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isTopLeftRounded() {
        return topLeftRounded;
    }

    public boolean isTopRightRounded() {
        return topRightRounded;
    }

    public boolean isBottomLeftRounded() {
        return bottomLeftRounded;
    }

    public boolean isBottomRightRounded() {
        return bottomRightRounded;
    }
}
