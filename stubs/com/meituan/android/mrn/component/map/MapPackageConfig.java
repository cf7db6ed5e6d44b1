// Stand-in for the MRN map component's config (outside code: the MRN map component): what the app gives the map
// views (its location source, map key, config file) and hears from them.
package com.meituan.android.mrn.component.map;

import android.content.Context;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource;

import java.io.File;

public interface MapPackageConfig {
    LocationSource createLocationSource(String mapUrl);

    String getMapKey();

    void onMapCreated(String nativeAuth, Context context, MTMap mtMap);

    File getConfigFile();
}
