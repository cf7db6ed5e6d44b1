// Stand-in for the map SDK's location source (outside code): the map activates a source with its listener and
// deactivates it when the map no longer shows the user's position.
package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.MapLocation;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
    }

    /** The map's listener for the SDK-neutral positions. */
    interface MapLocationChangedListener extends OnLocationChangedListener {
        void onLocationChanged(MapLocation location);
    }
}
