// Stand-in for the MRN map component's React package (outside code: the map engine is not rebuilt). It keeps the
// app's config and lists the component's view managers: the map (texture or surface views, as configured) and its
// markers.
package com.meituan.android.mrn.component.map;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import com.meituan.android.mrn.component.map.view.childview.MRNMarkerManager;
import com.meituan.android.mrn.component.map.view.map.MRNMapViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MapPackage implements ReactPackage {
    private static volatile boolean debug;
    private static volatile boolean textureMap;
    private final MapPackageConfig config;

    public MapPackage(MapPackageConfig config) {
        this.config = config;
    }

    /** Global switches of the map views: debug, and texture instead of surface views. */
    public static void configure(boolean debug, boolean textureMap) {
        MapPackage.debug = debug;
        MapPackage.textureMap = textureMap;
    }

    public MapPackageConfig getConfig() {
        return config;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new MRNMapViewManager(new MapConfig(config, null), textureMap),
                new MRNMarkerManager());
    }
}
