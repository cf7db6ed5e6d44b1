package com.meituan.android.edfu.cardscanner;

/**
 * For notifying orientation changes.
 */
public interface OrientationListener {

    /**
     * Called when device orientation changes.
     *
     * @param orientation 0 for portrait, 1 for landscape.
     * @param rotDegree The screen orientation matching the device position.
     */
    void onOrientationChanged(int orientation, int rotDegree);
}
