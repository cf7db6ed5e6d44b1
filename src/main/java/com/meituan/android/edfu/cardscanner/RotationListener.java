/*
 * Callback receiving a rotation change as the old and new values in degrees.
 */
package com.meituan.android.edfu.cardscanner;

public interface RotationListener {

    void onRotationChanged(int oldDegrees, int newDegrees);
}
