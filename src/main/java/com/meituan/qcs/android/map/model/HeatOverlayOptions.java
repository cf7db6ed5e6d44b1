/*
 * A fluent builder like CircleOptions: each setter stores its value and returns this. colors()
 * sets the colours and their start points in one call, so the two arrays are always replaced
 * together. The weighted and plain point lists are kept separately, both null until set.
 */
package com.meituan.qcs.android.map.model;

import java.util.List;

/**
 * What a qcs heat map is made from: weighted points and/or plain points, radius, colours and their start points.
 */
public class HeatOverlayOptions {
    /**
     * 0 until set; HeatOverlay.getRadius is an int as well.
     */
    private int radius;
    /**
     * Arrays and lists are kept by reference, so later changes by the caller show through in these
     * options.
     */
    private int[] colors;
    /**
     * Fully opaque by default; no range is enforced.
     */
    private float alpha = 1f;
    private float[] startPoints;
    private List<WeightedLatLng> weightedData;
    private List<LatLng> data;

    public HeatOverlayOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public HeatOverlayOptions colors(int[] colors, float[] startPoints) {
        this.colors = colors;
        this.startPoints = startPoints;
        return this;
    }

    public HeatOverlayOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public HeatOverlayOptions weightedData(List<WeightedLatLng> weightedData) {
        this.weightedData = weightedData;
        return this;
    }

    public HeatOverlayOptions data(List<LatLng> data) {
        this.data = data;
        return this;
    }

    public int getRadius() {
        return radius;
    }

    public int[] getColors() {
        return colors;
    }

    public float getAlpha() {
        return alpha;
    }

    public float[] getStartPoints() {
        return startPoints;
    }

    public List<WeightedLatLng> getWeightedData() {
        return weightedData;
    }

    public List<LatLng> getData() {
        return data;
    }
}
