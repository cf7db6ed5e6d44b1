// Stand-in for the map SDK's initializer (outside code): holds the app's map key.
package com.sankuai.meituan.mapsdk.api;

public class MapInitializer {
    private static volatile String mapKey = "";

    public static void setMapKey(String key) {
        mapKey = key == null ? "" : key;
    }

    public static String getMapKey() {
        return mapKey;
    }
}
