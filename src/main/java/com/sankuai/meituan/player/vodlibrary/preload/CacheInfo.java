package com.sankuai.meituan.player.vodlibrary.preload;

import com.sankuai.meituan.player.vodlibrary.MTVodPlayerConstants;

/**
 * Preloads video URLs into a player's cache and answers how much of a URL is cached.
 */
public interface CacheInfo {
    void startPreload(String url, int preloadSize, long timeout, PreloadCallback callback);

    void startPreload(String url, int preloadSize, long timeout, PreloadCallback callback, MTVodPlayerConstants.SourceFileType type);

    void cancelPreload(String url);

    long getCachedSize(String url);

    boolean isFullyCached(String url);
}
