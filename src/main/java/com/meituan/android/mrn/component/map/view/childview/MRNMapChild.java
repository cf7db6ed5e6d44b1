/*
 * Contract for map children: attach to and detach from an MTMap, and expose the MapFeature they
 * contribute.
 */
package com.meituan.android.mrn.component.map.view.childview;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapFeature;

public interface MRNMapChild {
    void attachToMap(MTMap map);

    void detachFromMap(MTMap map);

    MapFeature getFeature();
}
