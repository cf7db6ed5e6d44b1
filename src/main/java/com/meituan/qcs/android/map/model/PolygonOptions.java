/*
 * Fluent holder of a polygon's outline points and its stroke, fill, z-index and visibility. Each
 * setter returns this, and the getters read the stored values back.
 */
package com.meituan.qcs.android.map.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a qcs polygon is made from.
 */
public class PolygonOptions {
    /**
     * Final and created empty, so getPoints never returns null. It returns this same live list, so
     * edits made through it change the options.
     */
    private final List<LatLng> points = new ArrayList<>();
    private float strokeWidth = 1f;
    /**
     * Opaque black in ARGB. The fill colour starts at 0, which is fully transparent, and the
     * stroke width starts at 1.
     */
    private int strokeColor = 0xff000000;
    private int fillColor;
    private float zIndex;
    private boolean visible = true;

    public PolygonOptions addAll(List<LatLng> points) {
        // Appends rather than replaces, so two calls with 3 and 2 points leave 5. Passing a null
        // list throws NullPointerException from ArrayList.addAll.
        this.points.addAll(points);
        return this;
    }

    public PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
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
