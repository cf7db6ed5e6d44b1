/*
 * Supplies screenshot settings: whether the feature is enabled and supported, plus defaulted hooks
 * for a status-change callback, preview (off) and compression quality.
 */
package com.meituan.grocery.logistics.jservice.screenshot;

import android.support.annotation.IntRange;

public interface IScreenShotOnOffFetcher {

    String SCREENSHOT_KEY = "screenshot-onoff";

    boolean isEnabled();

    boolean isSupported();

    default void onStatusChanged(String status) {

    }

    default boolean isPreviewEnabled() {
        return false;
    }

    /**
     * 需要返回[1,100]内的一个值
     *
     * @return 原图压缩质量
     */
    @IntRange(from = 1, to = 100)
    default int getQuality() {
        // Original images default to 80 and thumbnails to 60, both inside the required 1 to 100.
        return 80;
    }

    /**
     * 需要返回[1,100]内的一个值
     *
     * @return 预览图压缩质量
     */
    @IntRange(from = 1, to = 100)
    default int getThumbnailQuality() {
        return 60;
    }

}
