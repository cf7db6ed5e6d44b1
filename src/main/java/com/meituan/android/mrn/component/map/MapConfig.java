package com.meituan.android.mrn.component.map;

import com.sankuai.meituan.mapsdk.maps.MTMap;

/**
 * What a map view of the MRN map component is made with: the app's package config (map key, config file, the
 * callback for each map made) and the page's native auth.
 */
public class MapConfig {
    private final MapPackageConfig packageConfig;
    private final String nativeAuth;

    public MapConfig(MapPackageConfig packageConfig, String nativeAuth) {
        this.packageConfig = packageConfig;
        this.nativeAuth = nativeAuth;
    }

    public String getMapKey() {
        return packageConfig == null ? null : packageConfig.getMapKey();
    }

    public String getNativeAuth() {
        return nativeAuth;
    }

    /** Tells the app that a map view made its map. */
    public void onMapCreated(android.content.Context context, MTMap map) {
        if (packageConfig != null) {
            packageConfig.onMapCreated(nativeAuth, context, map);
        }
    }
}
