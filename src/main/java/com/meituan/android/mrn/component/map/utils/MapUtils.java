package com.meituan.android.mrn.component.map.utils;

import com.meituan.android.mrn.component.map.MapConfig;
import com.sankuai.meituan.mapsdk.api.MapViewOptions;

/**
 * Helpers of the map views.
 */
public final class MapUtils {
    private MapUtils() {
    }

    /** The options a map view is made with: its type and the app's map key. */
    public static MapViewOptions createOptions(String type, MapConfig config) {
        MapViewOptions options = new MapViewOptions().set("type", type);
        if (config != null) {
            options.set("mapKey", config.getMapKey());
        }
        return options;
    }
}
