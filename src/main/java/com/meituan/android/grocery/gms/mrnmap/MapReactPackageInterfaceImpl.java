/*
 * Supplies the React Native host with a single map package whose config hands every map a fresh
 * MRNMapLocationSourceProvider, so each map starts and stops its own locating. The config returns
 * MAP_ID as the map key, does nothing when a map is created and gives no config file.
 */
package com.meituan.android.grocery.gms.mrnmap;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.component.map.MapPackage;
import com.meituan.android.mrn.component.map.MapPackageConfig;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapReactPackageInterfaceImpl implements ReactPackageInterface {

    public static final String MAP_ID = "YOUR_MAP_KEY";

    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(createMapManager());
        return packages;
    }

    private MapPackage createMapManager() {
        MapPackage mapManager = new MapPackage(new MapPackageConfig() {
            @Override
            public LocationSource createLocationSource(String mapUrl) {
                // mapUrl is ignored; every call gets a new provider with its own lastLocation and
                // timer.
                return new MRNMapLocationSourceProvider();
            }

            @Override
            public String getMapKey() {
                return MAP_ID;
            }

            @Override
            public void onMapCreated(String nativeAuth, Context context, MTMap mtMap) {
            }

            @Override
            public File getConfigFile() {
                return null;
            }
        });
        // Called each time getReactPackages builds a package, after the MapPackage constructor has
        // run.
        MapPackage.configure(false, false);
        return mapManager;
    }
}
