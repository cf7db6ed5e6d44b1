/*
 * Holds a map's zoom mode and camera position as two mutable fields, both null until set. The map
 * containers pass it to their McManager delegate when they are built.
 */
package com.meituan.android.mrn.component.map.view.map;

import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public class MapState {

    private ZoomMode zoomMode;

    private CameraPosition cameraPosition;

    public ZoomMode getZoomMode() {
        return zoomMode;
    }

    public void setZoomMode(ZoomMode zoomMode) {
        this.zoomMode = zoomMode;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
