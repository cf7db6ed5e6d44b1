package com.sankuai.meituan.player.vodlibrary.preload;

/**
 * Told when a URL has been preloaded (or was cached enough already).
 */
public interface PreloadCallback {
    void onPreloaded(String url);
}
