// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// What a circle and a polygon on the map share: outline, fill, z-index, visibility, id and removal.
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.m;

abstract class FilledShape implements m {
    private final MTMap map;
    private final String id;
    private int strokeColor;
    private float strokeWidth;
    private int fillColor;
    private float zIndex;
    private boolean visible;

    FilledShape(MTMap map, String id, int strokeColor, float strokeWidth, int fillColor, float zIndex, boolean visible) {
        this.map = map;
        this.id = id;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.fillColor = fillColor;
        this.zIndex = zIndex;
        this.visible = visible;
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
}
