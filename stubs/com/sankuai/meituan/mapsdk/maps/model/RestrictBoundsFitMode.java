// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// How restrict bounds fit the view.
package com.sankuai.meituan.mapsdk.maps.model;

public enum RestrictBoundsFitMode {
    FIT_WIDTH, FIT_HEIGHT
}
