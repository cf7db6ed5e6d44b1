package com.meituan.qcs.android.map.interfaces;

import com.meituan.qcs.android.map.model.CameraPosition;

/**
 * A camera listener that also hears whether a gesture moved the camera.
 */
public interface OnCameraChangeExtraListener extends QcsMap.OnCameraChangeListener {
    void onCameraChange(CameraPosition position, boolean isGesture);

    void onCameraChangeFinish(CameraPosition position, boolean isGesture);
}
