/*
 * A fluent builder: each setter stores one value and returns this, so calls chain, and the getters
 * read the values back. Nothing is checked, so null or negative values are stored as given.
 */
package com.meituan.qcs.android.map.model;

/**
 * What a qcs circle is made from (radius in metres).
 */
public class CircleOptions {
    /**
     * Null until center() is called.
     */
    private LatLng center;
    /**
     * 0 until radius() is called.
     */
    private double radius;
    private float strokeWidth = 1f;
    /**
     * Opaque black by default: alpha ff, red, green and blue 0.
     */
    private int strokeColor = 0xff000000;
    /**
     * 0 by default, a fully transparent fill. Utils.getColorWithAlpha can scale a colour's alpha
     * first; e.g. alpha 0.5 on 0xff0000ff gives round(255 × 0.5) = 128, so 0x800000ff.
     */
    private int fillColor;
    /**
     * A float here, while Circle's setZIndex and getZIndex use int.
     */
    private float zIndex;
    /**
     * Visible unless visible(false) is called.
     */
    private boolean visible = true;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
