/*
 * Receives a proposed pinch-zoom scale and returns whether to accept it.
 */
package com.meituan.android.edfu.cardscanner.maskview;

public interface RatioChangeListener {

    boolean onRatioChanged(float ratio);
}
