// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// What a ground overlay (an image laid on the ground, sized in metres) is made from.
package com.sankuai.meituan.mapsdk.maps.model;

public class GroundOverlayOptions {
    LatLng position;
    float width;
    float height;
    float transparency;
    boolean visible = true;
    float anchorU = 0.5f;
    float anchorV = 0.5f;
    BitmapDescriptor image;
    int zIndex;

    public GroundOverlayOptions position(LatLng position, int width, int height) {
        this.position = position;
        this.width = width;
        this.height = height;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
