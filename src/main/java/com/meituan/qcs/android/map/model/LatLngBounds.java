package com.meituan.qcs.android.map.model;

/**
 * A south-west / north-east box of the qcs map.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
