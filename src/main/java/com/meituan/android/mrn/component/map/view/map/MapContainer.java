package com.meituan.android.mrn.component.map.view.map;

/**
 * A map view of the MRN map component (surface or texture based): its map type and its delegate.
 */
public interface MapContainer {
    int getMapType();

    McManager getMapViewDelegate();
}
