/*
 * Adapts a map SDK polygon to the app's Polygon interface. Each point read or write is converted
 * between the two LatLng types by MapTypeConverter, and styling calls pass straight through to the
 * SDK object. The wrapped SDK polygon holds all the state. The map implementation is kept only so
 * that remove() can report the removal with that map's report provider and platform.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.support.annotation.NonNull;

import com.meituan.qcs.android.map.business.LBSReporter;
import com.meituan.qcs.android.map.interfaces.Polygon;
import com.meituan.qcs.android.map.model.LatLng;

import java.util.List;

public class PolygonAdapter implements Polygon {
    /**
     * Set once in the constructor and read by every method; equality and the hash code are taken
     * from it.
     */
    private com.sankuai.meituan.mapsdk.maps.model.Polygon polygon;
    private MeituanMapImpl mapImpl;

    public PolygonAdapter(MeituanMapImpl mapImpl, @NonNull com.sankuai.meituan.mapsdk.maps.model.Polygon polygon) {
        this.mapImpl = mapImpl;
        this.polygon = polygon;
    }

    @Override
    public boolean containsPoint(LatLng latLng) {
        // A null point gives false without reaching the converter or the SDK.
        if (null != latLng) return polygon.contains(MapTypeConverter.toSdkLatLng(latLng));
        else
            return false;
    }

    @Override
    public void setPoints(List<LatLng> latLngs) {
        polygon.setPoints(MapTypeConverter.toSdkLatLngList(latLngs));
    }

    @Override
    public List<LatLng> getPoints() {
        return MapTypeConverter.toQcsLatLngList(polygon.getPoints());
    }

    @Override
    public void setStrokeColor(int i) {
        polygon.setStrokeColor(i);
    }

    @Override
    public int getStrokeColor() {
        return polygon.getStrokeColor();
    }

    @Override
    public void setStrokeWidth(float width) {
        polygon.setStrokeWidth(width);
    }

    @Override
    public float getStrokeWidth() {
        return polygon.getStrokeWidth();
    }

    @Override
    public void setFillColor(int colour) {
        polygon.setFillColor(colour);
    }

    @Override
    public int getFillColor() {
        return polygon.getFillColor();
    }

    @Override
    public void setZIndex(int zIndex) {
        polygon.setZIndex(zIndex);
    }

    /**
     * Returned as float even though setZIndex takes an int.
     */
    @Override
    public float getZIndex() {
        return polygon.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        polygon.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return polygon.isVisible();
    }

    @Override
    public void remove() {
        polygon.remove();
        // The SDK object is removed from the map first, and then the removal of this adapter is
        // reported.
        LBSReporter.removePolygon(MeituanMapImpl.getReportProvider(mapImpl.getMapType()), this, mapImpl.getPlatform());
    }

    @Override
    public String getId() {
        return polygon.getId();
    }


    @Override
    public <T> T getNativePolygon() {
        // Unchecked cast: the caller picks T, and any type other than the SDK polygon fails with
        // ClassCastException where the result is assigned.
        return (T) polygon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PolygonAdapter that = (PolygonAdapter) o;

        // Two adapters are equal when they wrap equal SDK polygons, so separate wrappers around
        // one polygon match as keys or set members; hashCode follows the same rule.
        return polygon.equals(that.polygon);

    }

    @Override
    public int hashCode() {
        return polygon.hashCode();
    }
}
