/*
 * Adapts an SDK circle to the app's Circle interface, forwarding each property call and converting
 * LatLng values in both directions through MapTypeConverter. The owning MeituanMapImpl is kept
 * only so that remove can report the removal with its map type and platform. Equality and hashing
 * both come from the wrapped SDK circle, so two adapters around the same circle are equal and hash
 * alike.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.support.annotation.NonNull;

import com.meituan.qcs.android.map.business.LBSReporter;
import com.meituan.qcs.android.map.interfaces.Circle;
import com.meituan.qcs.android.map.model.LatLng;

public class CircleAdapter implements Circle {
    private com.sankuai.meituan.mapsdk.maps.model.Circle circle;
    private MeituanMapImpl mapImpl;


    public CircleAdapter(MeituanMapImpl mapImpl, @NonNull com.sankuai.meituan.mapsdk.maps.model.Circle circle) {
        this.mapImpl = mapImpl;
        this.circle = circle;
    }

    @Override
    public boolean contains(LatLng point) {
        // A null point returns false before any conversion, so no null reaches the SDK.
        return point != null ? circle.contains(MapTypeConverter.toSdkLatLng(point)) : false;
    }

    @Override
    public void setCenter(@NonNull LatLng center) {
        circle.setCenter(MapTypeConverter.toSdkLatLng(center));
    }

    @Override
    public LatLng getCenter() {
        return MapTypeConverter.toQcsLatLng(circle.getCenter());
    }

    @Override
    public void setStrokeColor(int color) {
        circle.setStrokeColor(color);
    }

    @Override
    public int getStrokeColor() {
        return circle.getStrokeColor();
    }

    @Override
    public void setStrokeWidth(float width) {
        circle.setStrokeWidth(width);
    }

    @Override
    public float getStrokeWidth() {
        return circle.getStrokeWidth();
    }

    @Override
    public void setFillColor(int color) {
        circle.setFillColor(color);
    }

    @Override
    public int getFillColor() {
        return circle.getFillColor();
    }

    @Override
    public void setZIndex(int zIndex) {
        circle.setZIndex(zIndex);
    }

    @Override
    public int getZIndex() {
        // The cast narrows the SDK's z-index to the int this interface returns.
        return (int) circle.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        circle.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return circle.isVisible();
    }

    @Override
    public void remove() {
        // The SDK circle is removed first, and then the removal is reported; the adapter itself,
        // not the SDK circle, is the object passed to LBSReporter.
        circle.remove();
        LBSReporter.removeCircle(MeituanMapImpl.getReportProvider(mapImpl.getMapType()), this, mapImpl.getPlatform());
    }

    @Override
    public String getId() {
        return circle.getId();
    }

    @Override
    public void setRadius(double radius) {
        circle.setRadius(radius);
    }

    @Override
    public double getRadius() {
        return circle.getRadius();
    }

    /**
     * @return 返回 native 元素 （美团地图中的 Circle）
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getNativeCircle() {
        return (T) circle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CircleAdapter adapter = (CircleAdapter) o;

        // Only the wrapped circle decides equality, which keeps equals consistent with hashCode;
        // mapImpl is ignored.
        return circle.equals(adapter.circle);

    }

    @Override
    public int hashCode() {
        return circle.hashCode();
    }
}
