/*
 * Callback contract for receiving page events, visibility changes and scoped page messages from a
 * container.
 */
package com.meituan.android.mrn.container;

public interface MRNContainerCallback {

    void onPageEvent(String eventName, String data);

    void onVisibilityChange(boolean isVisible);

    void onPageMessage(String scope, String message);
}
