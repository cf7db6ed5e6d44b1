package com.meituan.qcs.android.map.interfaces;

import android.location.Location;

/**
 * Where the map's position of the user comes from: activated with the map's listener, deactivated when the map no
 * longer shows the position.
 */
public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
