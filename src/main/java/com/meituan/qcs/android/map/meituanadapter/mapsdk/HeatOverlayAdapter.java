/*
 * Adapts an SDK heat overlay to the app's HeatOverlay interface. It keeps the options the overlay
 * was created from, because points and radius are answered from those options and not from the SDK
 * overlay. remove only detaches the SDK overlay, while removeFromMap also reports the removal
 * through LBSReporter.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import com.meituan.qcs.android.map.business.LBSReporter;
import com.meituan.qcs.android.map.interfaces.HeatOverlay;
import com.meituan.qcs.android.map.model.HeatOverlayOptions;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.WeightedLatLng;

import java.util.ArrayList;
import java.util.List;

class HeatOverlayAdapter implements HeatOverlay {
    HeatOverlayAdapter(MeituanMapImpl mapImpl, com.sankuai.meituan.mapsdk.maps.model.HeatOverlay overlay, HeatOverlayOptions spec) {
        this.mapImpl = mapImpl;
        this.overlay = overlay;
        this.options = spec;
    }

    private MeituanMapImpl mapImpl;
    com.sankuai.meituan.mapsdk.maps.model.HeatOverlay overlay;
    // Options the overlay was created with
    private HeatOverlayOptions options;

    @Override
    public void remove() {
        overlay.remove();

    }

    @Override
    public void removeFromMap() {
        // Detaching happens before the report, and the report names this adapter.
        remove();
        LBSReporter.removeHeatOverlay(MeituanMapImpl.getReportProvider(mapImpl.getMapType()), this, mapImpl.getPlatform());
    }

    @Override
    public String getId() {
        return overlay.getId();
    }

    /**
     * 获取 native 元素 （美团地图中的 HeatOverlay）
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getNativeOverlay() {
        return (T) overlay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeatOverlayAdapter that = (HeatOverlayAdapter) o;

        return overlay.equals(that.overlay);

    }

    @Override
    public int hashCode() {
        return overlay.hashCode();
    }

    @Override
    public List<LatLng> getPoints() {
        // With no options, null is returned rather than an empty list.
        if (options == null) {
            return null;
        }
        // Unweighted data is returned as the options' own list. Weighted data is copied into a new
        // list of positions, and the weights are dropped: two weighted points give a two-element
        // list.
        if (options.getWeightedData() == null) {
            return options.getData();
        }
        List<LatLng> results = new ArrayList<>();
        List<WeightedLatLng> data = options.getWeightedData();
        for (WeightedLatLng temp :
                data) {
            results.add(temp.latLng);
        }
        return results;
    }

    @Override
    public int getRadius() {
        // Falls back to 0 when no options were supplied.
        return options == null ? 0 : options.getRadius();
    }
}
