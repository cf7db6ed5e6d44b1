package com.meituan.qcs.android.map.business;

import com.meituan.qcs.android.map.interfaces.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * The markers a map added, by the map SDK's own marker, so that SDK callbacks find the qcs marker.
 *
 * @param <T> the map SDK's marker type
 */
public class MarkerKeeper<T> {
    private final Map<T, Marker> markers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized void addMarker(Marker marker) {
        if (marker != null && marker.getOriginalObj() != null) {
            markers.put((T) marker.getOriginalObj(), marker);
        }
    }

    public synchronized void removeMarker(Marker marker) {
        if (marker != null) {
            markers.remove(marker.getOriginalObj());
        }
    }

    public synchronized Marker getMarker(T nativeMarker) {
        return nativeMarker == null ? null : markers.get(nativeMarker);
    }

    public synchronized int size() {
        return markers.size();
    }

    public synchronized void clear() {
        markers.clear();
    }
}
