// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The marker's contracts: the rotate-icon interceptor (an icon for each rotate angle).
package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;

public interface p {
    interface a_2 {
        BitmapDescriptor a(float rotateAngle);
    }
}
