// Stand-in for the map SDK's model type (outside code): what a marker is made from.
package com.sankuai.meituan.mapsdk.maps.model;

public class MarkerOptions {
    private String id;
    private LatLng position;
    private boolean allowOverlap = true;
    private boolean ignorePlacement = true;

    public MarkerOptions id(String id) {
        this.id = id;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions allowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
        return this;
    }

    public MarkerOptions ignorePlacement(boolean ignorePlacement) {
        this.ignorePlacement = ignorePlacement;
        return this;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    public boolean isIgnorePlacement() {
        return ignorePlacement;
    }
}
