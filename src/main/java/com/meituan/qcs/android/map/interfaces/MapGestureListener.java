package com.meituan.qcs.android.map.interfaces;

/**
 * Gestures on the map, in screen coordinates, and the map coming to rest.
 */
public interface MapGestureListener {
    void onDoubleTap(float x, float y);

    void onSingleTap(float x, float y);

    void onFling(float x, float y);

    void onScroll(float x, float y);

    void onLongPress(float x, float y);

    void onDown(float x, float y);

    void onUp(float x, float y);

    void onMapStable();
}
