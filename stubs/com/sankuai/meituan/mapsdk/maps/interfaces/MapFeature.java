// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// A feature a map child adds to the map (a marker, an overlay); only its type is used.
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface MapFeature {
}
