// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The camera listener: each change and the end of a change, and whether a gesture made it.
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public interface OnCameraChangeExtraListener {
    void onCameraChange(CameraPosition cameraPosition, boolean isGesture);

    void onCameraChangeFinish(CameraPosition cameraPosition, boolean isGesture);
}
