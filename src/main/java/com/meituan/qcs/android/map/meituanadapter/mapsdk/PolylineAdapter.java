/*
 * Adapts a map SDK polyline to the app's Polyline interface. Points and pattern items are
 * converted between the app's model types and the SDK types by MapTypeConverter, while width,
 * colour, alpha, visibility and similar values pass through unchanged. All state lives in the
 * wrapped SDK polyline. The map implementation is used only by remove() to report the removal.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.support.annotation.NonNull;

import com.meituan.qcs.android.map.business.LBSReporter;
import com.meituan.qcs.android.map.interfaces.Polyline;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.PolylineOptions;

import java.util.List;

class PolylineAdapter implements Polyline {
    private MeituanMapImpl mapImpl;
    /**
     * Every method delegates to this object, including equality and the hash code.
     */
    private com.sankuai.meituan.mapsdk.maps.model.Polyline polyline;

    public PolylineAdapter(MeituanMapImpl mapImpl, @NonNull com.sankuai.meituan.mapsdk.maps.model.Polyline polyline, PolylineOptions options) {
        this.mapImpl = mapImpl;
        this.polyline = polyline;
    }

    @Override
    public String getId() {
        return polyline.getId();
    }

    @Override
    public void remove() {
        polyline.remove();
        // The line is removed from the map before the report is sent, and the report passes this
        // adapter.
        LBSReporter.removePolyline(MeituanMapImpl.getReportProvider(mapImpl.getMapType()), this, mapImpl.getPlatform());
    }

    @Override
    public List<LatLng> getPoints() {
        return MapTypeConverter.toQcsLatLngList(polyline.getPoints());
    }

    @Override
    public void setPoints(@NonNull List<LatLng> points) {
        // Points must be non-null; the whole list is converted and then replaces the SDK line's
        // points.
        polyline.setPoints(MapTypeConverter.toSdkLatLngList(points));
    }

    @Override
    public float getWidth() {
        return polyline.getWidth();
    }

    @Override
    public void setWidth(float width) {
        polyline.setWidth(width);
    }

    @Override
    public int getColor() {
        return polyline.getColor();
    }

    @Override
    public void setColor(int color) {
        polyline.setColor(color);
    }

    @Override
    public float getZIndex() {
        return polyline.getZIndex();
    }

    @Override
    public void setZIndex(float zIndex) {
        // The cast truncates toward zero, so 2.7 is sent as 2 and -0.5 as 0.
        polyline.setZIndex((int) zIndex);
    }

    @Override
    public boolean isVisible() {
        return polyline.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        polyline.setVisible(visible);
    }

    @Override
    public void setColors(int[] colors, int[] colorIndexes) {
        // Both arrays go to the SDK as given, with no conversion or length check here.
        polyline.setColors(colors, colorIndexes);
    }

    @Override
    public boolean isClickable() {
        return polyline.isClickable();
    }

    @Override
    public void setClickable(boolean clickable) {
        polyline.setClickable(clickable);
    }

    @Override
    public float getAlpha() {
        return polyline.getAlpha();
    }

    @Override
    public void setAlpha(float alpha) {
        polyline.setAlpha(alpha);
    }

    @Override
    public PolylineOptions.PatternItem getPattern() {
        // The SDK pattern is converted to the app's PatternItem type on each read; setPattern
        // converts in the other direction.
        return MapTypeConverter.toQcsPatternItem(polyline.getPattern());

    }

    @Override
    public void setPattern(PolylineOptions.PatternItem pattern) {
        polyline.setPattern(MapTypeConverter.toSdkPatternItem(pattern));
    }

    @Override
    public void setEraseable(boolean eraseable) {
        polyline.setEraseable(eraseable);
    }

    @Override
    public void insertPoint(int index, LatLng point) {
        // The index is passed unchanged, and only the point is converted to the SDK type.
        polyline.insertPoint(index, MapTypeConverter.toSdkLatLng(point));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PolylineAdapter that = (PolylineAdapter) o;

        // Adapters are equal when their SDK polylines are equal, so two wrappers around one line
        // match; hashCode follows the same rule.
        return polyline.equals(that.polyline);

    }

    @Override
    public int hashCode() {
        return polyline.hashCode();
    }

    @Override
    public <T> T getNativePolyline() {
        // Unchecked cast: a T other than the SDK polyline fails with ClassCastException at the
        // caller's assignment.
        return (T) polyline;
    }
}
