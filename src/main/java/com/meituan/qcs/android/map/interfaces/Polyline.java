/*
 * A line through a list of points, editable by replacing the list or inserting at an index, with
 * width, colour or per-segment colours, z-index, alpha, pattern and clickability; the default
 * getOriginalObj returns getNativePolyline, so Overlay code sees the map SDK's line.
 */
package com.meituan.qcs.android.map.interfaces;

import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.PolylineOptions;

import java.util.List;

/**
 * A line on the map.
 */
public interface Polyline extends Overlay {
    List<LatLng> getPoints();

    void setPoints(List<LatLng> points);

    void insertPoint(int index, LatLng point);

    float getWidth();

    void setWidth(float width);

    int getColor();

    void setColor(int color);

    void setColors(int[] colors, int[] colorIndexes);

    float getZIndex();

    void setZIndex(float zIndex);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isClickable();

    void setClickable(boolean clickable);

    float getAlpha();

    void setAlpha(float alpha);

    PolylineOptions.PatternItem getPattern();

    void setPattern(PolylineOptions.PatternItem pattern);

    void setEraseable(boolean eraseable);

    <T> T getNativePolyline();

    @Override
    default Object getOriginalObj() {
        return getNativePolyline();
    }
}
