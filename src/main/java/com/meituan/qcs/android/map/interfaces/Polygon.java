/*
 * A filled area given by its point list, with stroke, fill, z-index, visibility and a
 * point-in-polygon test; the default getOriginalObj returns getNativePolygon. Its setZIndex takes
 * an int while getZIndex returns a float.
 */
package com.meituan.qcs.android.map.interfaces;

import com.meituan.qcs.android.map.model.LatLng;

import java.util.List;

/**
 * A polygon on the map.
 */
public interface Polygon extends Overlay {
    boolean containsPoint(LatLng latLng);

    void setPoints(List<LatLng> points);

    List<LatLng> getPoints();

    void setStrokeColor(int color);

    int getStrokeColor();

    void setStrokeWidth(float width);

    float getStrokeWidth();

    void setFillColor(int color);

    int getFillColor();

    void setZIndex(int zIndex);

    float getZIndex();

    void setVisible(boolean visible);

    boolean isVisible();

    <T> T getNativePolygon();

    @Override
    default Object getOriginalObj() {
        return getNativePolygon();
    }
}
