// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The four corners of the visible map and their bounds.
package com.sankuai.meituan.mapsdk.maps.model;

public class VisibleRegion {
    private final LatLng nearLeft;
    private final LatLng nearRight;
    private final LatLng farLeft;
    private final LatLng farRight;
    private final LatLngBounds bounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds bounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.bounds = bounds;
    }

    public LatLngBounds getLatLngBounds() {
        return bounds;
    }

    public LatLng getNearLeft() {
        return nearLeft;
    }

    public LatLng getNearRight() {
        return nearRight;
    }

    public LatLng getFarLeft() {
        return farLeft;
    }

    public LatLng getFarRight() {
        return farRight;
    }
}
