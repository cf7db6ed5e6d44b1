/*
 * Adapts the SDK's map UI settings to the app's UiSettings interface. Most calls pass straight
 * through to the SDK object. Two values are also kept here, the logo position and the
 * zoom-controls flag, and their getters return these local copies instead of asking the SDK.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import com.meituan.qcs.android.map.interfaces.UiSettings;

class UiSettingsAdapter implements UiSettings {


    /**
     * Local copy returned by isZoomControlsEnabled; it stays false until the setter runs, whatever
     * the SDK starts with.
     */
    private boolean zoomControlsEnabled;
    private com.sankuai.meituan.mapsdk.maps.UiSettings settings;
    /**
     * -1 marks a position that has never been set.
     */
    private int logoPosition = -1;

    UiSettingsAdapter(com.sankuai.meituan.mapsdk.maps.UiSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean isScaleControlsEnabled() {
        return settings.isScaleControlsEnabled();
    }

    @Override
    public void setScaleControlsEnabled(boolean enable) {
        settings.setScaleControlsEnabled(enable);
    }

    @Override
    public int getLogoPosition() {
        // Before any setLogoPosition call this reports 0 instead of the -1 marker.
        return logoPosition == -1 ? 0 : logoPosition;
    }

    @Override
    public void setLogoPosition(int position) {
        // The raw argument is stored before mapping, so a later get returns it even when the SDK
        // got something else. For example, setLogoPosition(5) sends 0 to the SDK, but
        // getLogoPosition then returns 5.
        logoPosition = position;
        int sdkLogoPosition;
        // Only 1 and 2 pass through unchanged; every other value, including 0 and negatives, is
        // sent as 0.
        switch (position) {
            case 1:
                sdkLogoPosition = 1;
                break;
            case 2:
                sdkLogoPosition = 2;
                break;
            default:
                sdkLogoPosition = 0;
                break;

        }
        settings.setLogoPosition(sdkLogoPosition);
    }

    @Override
    public boolean isZoomGesturesEnabled() {
        return settings.isZoomGesturesEnabled();
    }

    @Override
    public void setZoomGesturesEnabled(boolean enable) {
        settings.setZoomGesturesEnabled(enable);
    }

    @Override
    public boolean isScrollGesturesEnabled() {
        return settings.isScrollGesturesEnabled();
    }

    @Override
    public void setScrollGesturesEnabled(boolean enable) {
        settings.setScrollGesturesEnabled(enable);
    }

    @Override
    public boolean isAllGesturesEnabled() {
        // True only when zoom, scroll, rotate and tilt gestures are all enabled; the check stops
        // at the first one that is off.
        return settings.isZoomGesturesEnabled()
                && settings.isScrollGesturesEnabled()
                && settings.isRotateGesturesEnabled()
                && settings.isTiltGesturesEnabled();
    }

    @Override
    public void setAllGesturesEnabled(boolean enable) {
        // One SDK call sets all gestures, while isAllGesturesEnabled reads the four flags back
        // separately.
        settings.setAllGesturesEnabled(enable);
    }

    @Override
    public void setZoomControlsEnabled(boolean enable) {
        zoomControlsEnabled = enable;
        settings.setZoomControlsEnabled(enable);
    }

    @Override
    public boolean isZoomControlsEnabled() {
        // Reads the cached field, not the SDK.
        return zoomControlsEnabled;
    }

    @Override
    public void setCompassEnabled(boolean enable) {
        settings.setCompassEnabled(enable);
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enable) {
        settings.setMyLocationButtonEnabled(enable);
    }

    @Override
    public boolean isMyLocationButtonEnabled() {
        return settings.isMyLocationButtonEnabled();
    }

    @Override
    public void setZoomPosition(int pos) {
        settings.setZoomPosition(pos);
    }

    @Override
    public int getZoomPosition() {
        return settings.getZoomPosition();
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable) {
        settings.setRotateGesturesEnabled(enable);
    }

    @Override
    public boolean isRotateGesturesEnabled() {
        return settings.isRotateGesturesEnabled();
    }

    @Override
    public void setTiltGesturesEnabled(boolean enable) {
        settings.setTiltGesturesEnabled(enable);
    }

    @Override
    public boolean isTiltGesturesEnabled() {
        return settings.isTiltGesturesEnabled();
    }


    @Override
    public boolean isCompassEnabled() {
        return settings.isCompassEnabled();
    }

    @Override
    public void setGestureScaleByMapCenter(boolean gestureScaleByMapCenter) {
        settings.setGestureScaleByMapCenter(gestureScaleByMapCenter);
    }

    @Override
    public <T> T getNativeUiSettings() {
        return (T) settings;
    }
}
