// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The host a map view runs in.
package com.sankuai.meituan.mapsdk.maps.model;

public enum Platform {
    NATIVE, MRN
}
