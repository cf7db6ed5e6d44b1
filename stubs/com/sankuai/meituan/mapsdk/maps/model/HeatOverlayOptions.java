// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// What a heat map is made from.
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.List;

public class HeatOverlayOptions {
    private int radius;
    private int[] colors;
    private float alpha = 1f;
    private float[] startPoints;
    private List<WeightedLatLng> weightedData;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setStartPoints(float[] startPoints) {
        this.startPoints = startPoints;
    }

    public void setWeightedData(List<WeightedLatLng> weightedData) {
        this.weightedData = weightedData;
    }

    public List<WeightedLatLng> getWeightedData() {
        return weightedData;
    }

    public int getRadius() {
        return radius;
    }
}
