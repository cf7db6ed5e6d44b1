// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// A line on the map.
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.m;

import java.util.ArrayList;
import java.util.List;

public class Polyline implements m {
    private final MTMap map;
    private final String id;
    private List<LatLng> points;
    private float width;
    private int color;
    private int zIndex;
    private boolean visible;
    private boolean clickable;
    private float alpha;
    private PolylineOptions.PatternItem pattern;
    private int[] colors;
    private int[] colorIndexes;
    private boolean eraseable;
    private final PolylineOptions options;

    public Polyline(MTMap map, String id, PolylineOptions options) {
        this.map = map;
        this.id = id;
        this.options = options;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        zIndex = options.zIndex;
        visible = options.visible;
        clickable = options.clickable;
        alpha = options.alpha;
        pattern = options.pattern;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        map.removeElement(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void insertPoint(int index, LatLng point) {
        points.add(index, point);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setColors(int[] colors, int[] colorIndexes) {
        this.colors = colors;
        this.colorIndexes = colorIndexes;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public PolylineOptions.PatternItem getPattern() {
        return pattern;
    }

    public void setPattern(PolylineOptions.PatternItem pattern) {
        this.pattern = pattern;
    }

    public void setEraseable(boolean eraseable) {
        this.eraseable = eraseable;
    }

    public boolean isEraseable() {
        return eraseable;
    }

    /** What the line was made from. */
    public PolylineOptions getOptions() {
        return options;
    }

    public m getMapElement() {
        return this;
    }

    @Override
    public List<LatLng> getElementPoints() {
        return points;
    }
}
