// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// A circle on the map (radius in metres); contains() compares the great-circle distance with the radius.
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.MTMap;

import java.util.Collections;
import java.util.List;

public class Circle extends FilledShape {
    private LatLng center;
    private double radius;

    public Circle(MTMap map, String id, CircleOptions options) {
        super(map, id, options.strokeColor, options.strokeWidth, options.fillColor, options.zIndex, options.visible);
        center = options.center;
        radius = options.radius;
    }

    public boolean contains(LatLng point) {
        if (center == null || point == null) {
            return false;
        }
        float[] distance = new float[1];
        android.location.Location.distanceBetween(center.latitude, center.longitude, point.latitude, point.longitude,
                distance);
        return distance[0] <= radius;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public List<LatLng> getElementPoints() {
        return center == null ? Collections.<LatLng>emptyList() : Collections.singletonList(center);
    }
}
