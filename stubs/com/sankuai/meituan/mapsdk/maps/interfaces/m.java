// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The map SDK's map element: what the map can fit the camera around (markers, lines, polygons, circles, heat maps).
package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

public interface m {
    /** The positions the element covers. */
    List<LatLng> getElementPoints();
}
