// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The map view as the map sees it: custom style settings.
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface o {
    void setCustomMapStylePath(String path);

    void setMapCustomEnable(boolean enable);
}
