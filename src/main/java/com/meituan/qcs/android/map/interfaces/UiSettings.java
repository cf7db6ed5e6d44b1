/*
 * The switches and positions of the map's built-in controls (scale, logo, zoom, compass,
 * my-location button) and its gestures, each setter paired with a getter, with getNativeUiSettings
 * giving the map SDK's own settings object.
 */
package com.meituan.qcs.android.map.interfaces;

/**
 * The map's controls and gestures.
 */
public interface UiSettings {
    boolean isScaleControlsEnabled();

    void setScaleControlsEnabled(boolean enable);

    /**
     * Logo and zoom positions are plain ints whose values the adapter interprets.
     */
    int getLogoPosition();

    void setLogoPosition(int position);

    boolean isZoomGesturesEnabled();

    void setZoomGesturesEnabled(boolean enable);

    boolean isScrollGesturesEnabled();

    void setScrollGesturesEnabled(boolean enable);

    boolean isAllGesturesEnabled();

    /**
     * Covers all gestures at once, beside the single-gesture switches.
     */
    void setAllGesturesEnabled(boolean enable);

    void setZoomControlsEnabled(boolean enable);

    boolean isZoomControlsEnabled();

    void setCompassEnabled(boolean enable);

    boolean isCompassEnabled();

    void setMyLocationButtonEnabled(boolean enable);

    boolean isMyLocationButtonEnabled();

    void setZoomPosition(int pos);

    int getZoomPosition();

    void setRotateGesturesEnabled(boolean enable);

    boolean isRotateGesturesEnabled();

    void setTiltGesturesEnabled(boolean enable);

    boolean isTiltGesturesEnabled();

    void setGestureScaleByMapCenter(boolean gestureScaleByMapCenter);

    <T> T getNativeUiSettings();
}
