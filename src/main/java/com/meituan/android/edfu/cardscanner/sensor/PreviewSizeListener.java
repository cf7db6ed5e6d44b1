/*
 * Notified with the new width and height when the preview size changes.
 */
package com.meituan.android.edfu.cardscanner.sensor;

public interface PreviewSizeListener {
    void onSizeChanged(int previewWidth, int previewHeight);
}
