package com.meituan.qcs.android.map.model;

/**
 * A point of interest of the base map; the map SDK's own poi is kept with it.
 */
public class Poi {
    private final String name;
    private final LatLng position;
    private final Object nativePoi;

    public Poi(String name, LatLng position, Object nativePoi) {
        this.name = name;
        this.position = position;
        this.nativePoi = nativePoi;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getNativePoi() {
        return nativePoi;
    }
}
