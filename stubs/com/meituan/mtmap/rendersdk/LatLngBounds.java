// Stand-in for the map render SDK's model type (outside code, native renderer).
package com.meituan.mtmap.rendersdk;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
