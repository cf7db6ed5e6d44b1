// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// A heat-map point with its intensity.
package com.sankuai.meituan.mapsdk.maps.model;

public class WeightedLatLng {
    public final LatLng latLng;
    public final double intensity;

    public WeightedLatLng(LatLng latLng, double intensity) {
        this.latLng = latLng;
        this.intensity = intensity;
    }
}
