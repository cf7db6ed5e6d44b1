package com.meituan.android.edfu.mbar.camera.decode;

/**
 * Stand-in for the mbar decoder's motion callback: acceleration change per axis.
 */
public interface MotionListener {
    void onMotion(float x, float y, float z);
}
