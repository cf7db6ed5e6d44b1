// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// A ground overlay on the map.
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.MTMap;

public class GroundOverlay {
    private final MTMap map;
    private final LatLng position;
    private final BitmapDescriptor image;
    private float width;
    private float height;
    private float transparency;

    public GroundOverlay(MTMap map, GroundOverlayOptions options) {
        this.map = map;
        position = options.position;
        image = options.image;
        width = options.width;
        height = options.height;
        transparency = options.transparency;
    }

    public void remove() {
        map.removeGroundOverlay(this);
    }

    public void setDimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public float getWidth() {
        return width;
    }

    public float getTransparency() {
        return transparency;
    }
}
