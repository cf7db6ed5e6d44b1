// Stand-in for the Kwai/StreamLake SDK's prefetch task (outside code): a URL to fetch into the cache.
package com.kwai.video.ksmediaplayerkit.prefetcher;

import com.kwai.video.ksmediaplayerkit.download.KSMediaPlayerDownloadListener;

public class PrefetchTask {
    final String url;
    final String cacheKey;
    final int priority;
    volatile KSMediaPlayerDownloadListener listener;
    volatile boolean cancelled;

    public PrefetchTask(String url, String cacheKey, int priority) {
        this.url = url;
        this.cacheKey = cacheKey;
        this.priority = priority;
    }

    public void setDownloadListener(KSMediaPlayerDownloadListener listener) {
        this.listener = listener;
    }
}
