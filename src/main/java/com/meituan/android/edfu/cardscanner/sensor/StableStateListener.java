/*
 * Notified with a flag telling whether the state is now stable or not.
 */
package com.meituan.android.edfu.cardscanner.sensor;

public interface StableStateListener {
    void onStateChanged(boolean isStable);
}
