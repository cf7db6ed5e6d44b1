/*
 * Holds two mutable tile settings with defaults: a zoom level starting at 0 and a visibility flag
 * starting true, read and written through plain accessors.
 */
package com.meituan.android.mrn.component.map.view.childview.tile;

public class TileConfig {

    private int zoomLevel = 0;

    private boolean visible = true;

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
