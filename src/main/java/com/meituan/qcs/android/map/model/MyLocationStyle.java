/*
 * Fluent holder of how the user's own position is drawn: the icon with its anchor, a circle with
 * fill colour, stroke colour, stroke width, visibility and animation duration, plus a type and a
 * z-index. Each setter stores its value and returns this for chaining, and the getters read the
 * values back unchanged.
 */
package com.meituan.qcs.android.map.model;

import com.meituan.qcs.android.map.interfaces.BitmapDescriptor;

/**
 * How the qcs map shows the user's position.
 */
public class MyLocationStyle {
    private BitmapDescriptor myLocationIcon;
    /**
     * The anchor starts at 0.5, 0.5, the centre of the icon. anchor(u, v) replaces both values at
     * once.
     */
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    /**
     * The colours, stroke width, type, z-index and animation duration all start at 0 until they
     * are set.
     */
    private int radiusFillColor;
    private int strokeColor;
    private float strokeWidth;
    private int myLocationType;
    private int zIndex;
    /**
     * The circle is shown unless circleShow(false) is called.
     */
    private boolean circleShow = true;
    private long circleAnimDuration;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MyLocationStyle circleShow(boolean show) {
        circleShow = show;
        return this;
    }

    public MyLocationStyle circleAnimDuration(long duration) {
        circleAnimDuration = duration;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public int getZIndex() {
        return zIndex;
    }

    public boolean isCircleShow() {
        return circleShow;
    }

    public long getCircleAnimDuration() {
        return circleAnimDuration;
    }
}
