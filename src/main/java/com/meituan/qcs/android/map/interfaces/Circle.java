/*
 * A circle given by centre and radius, with stroke, fill, z-index and visibility; its default
 * getOriginalObj returns getNativeCircle, so code that handles any Overlay reaches the map SDK's
 * circle without knowing its type.
 */
package com.meituan.qcs.android.map.interfaces;

import com.meituan.qcs.android.map.model.LatLng;

/**
 * A circle on the map (radius in metres).
 */
public interface Circle extends Overlay {
    boolean contains(LatLng point);

    void setCenter(LatLng center);

    LatLng getCenter();

    void setRadius(double radius);

    double getRadius();

    void setStrokeColor(int color);

    int getStrokeColor();

    void setStrokeWidth(float width);

    float getStrokeWidth();

    void setFillColor(int color);

    int getFillColor();

    void setZIndex(int zIndex);

    int getZIndex();

    void setVisible(boolean visible);

    boolean isVisible();

    <T> T getNativeCircle();

    @Override
    default Object getOriginalObj() {
        return getNativeCircle();
    }
}
