// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// How the map zooms; only its type is used.
package com.sankuai.meituan.mapsdk.maps.interfaces;

public enum ZoomMode {
}
