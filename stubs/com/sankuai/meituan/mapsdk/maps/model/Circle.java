// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// A circle on the map (radius in metres); contains() compares the great-circle distance with the radius.
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.m;

import java.util.Collections;
import java.util.List;

public class Circle implements m {
    private final MTMap map;
    private final String id;
    private LatLng center;
    private double radius;
    private int strokeColor;
    private float strokeWidth;
    private int fillColor;
    private float zIndex;
    private boolean visible;

    public Circle(MTMap map, String id, CircleOptions options) {
        this.map = map;
        this.id = id;
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        fillColor = options.fillColor;
        zIndex = options.zIndex;
        visible = options.visible;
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

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        map.removeElement(this);
    }

    public String getId() {
        return id;
    }

    public m getMapElement() {
        return this;
    }

    @Override
    public List<LatLng> getElementPoints() {
        return center == null ? Collections.<LatLng>emptyList() : Collections.singletonList(center);
    }
}
