/*
 * Delivers a finished MultiInspectResult to a listener through its single onInspect method.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

public interface InspectCallback {
    void onInspect(MultiInspectResult result);
}
