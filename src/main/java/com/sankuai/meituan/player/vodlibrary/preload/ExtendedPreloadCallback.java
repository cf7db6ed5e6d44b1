package com.sankuai.meituan.player.vodlibrary.preload;

import java.util.Map;

/**
 * Also gets the figures of each finished preload download.
 */
public interface ExtendedPreloadCallback extends PreloadCallback {
    void onPreloadResult(Map<String, Object> result);
}
