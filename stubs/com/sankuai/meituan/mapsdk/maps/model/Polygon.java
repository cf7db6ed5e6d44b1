// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// A polygon on the map; contains() tests a point against its ring (ray casting on latitude/longitude).
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.MTMap;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends FilledShape {
    private List<LatLng> points;

    public Polygon(MTMap map, String id, PolygonOptions options) {
        super(map, id, options.strokeColor, options.strokeWidth, options.fillColor, options.zIndex, options.visible);
        points = new ArrayList<>(options.points);
    }

    public boolean contains(LatLng point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public List<LatLng> getElementPoints() {
        return points;
    }
}
