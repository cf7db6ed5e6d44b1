// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// A heat map on the map.
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.m;

import java.util.ArrayList;
import java.util.List;

public class HeatOverlay implements m {
    private final MTMap map;
    private final String id;
    private final HeatOverlayOptions options;

    public HeatOverlay(MTMap map, String id, HeatOverlayOptions options) {
        this.map = map;
        this.id = id;
        this.options = options;
    }

    public void remove() {
        map.removeElement(this);
    }

    public String getId() {
        return id;
    }

    public HeatOverlayOptions getOptions() {
        return options;
    }

    public m getMapElement() {
        return this;
    }

    @Override
    public List<LatLng> getElementPoints() {
        List<LatLng> points = new ArrayList<>();
        if (options.getWeightedData() != null) {
            for (WeightedLatLng point : options.getWeightedData()) {
                points.add(point.latLng);
            }
        }
        return points;
    }
}
