/*
 * Callback pair marking when a load begins and whether it succeeded.
 */
package com.meituan.android.edfu.cardscanner.model;

public interface LoadProgressListener {
    void onLoadStart();
    void onLoadComplete(boolean success);
}
