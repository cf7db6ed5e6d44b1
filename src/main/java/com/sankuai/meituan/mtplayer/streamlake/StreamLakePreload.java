/*
 * Prefetches a URL into the player SDK's cache through KSPrefetcher and reports completion to a
 * PreloadCallback. Each instance tracks at most one PrefetchTask. Starting a new preload removes
 * the previous task and resets the byte counter, and cancelPreload removes the task. When the
 * cache already holds at least the requested bytes, the callback is answered at once and no task
 * is queued. The cache-size and full-cache checks query KSMediaPlayerCache by URL, independent of
 * the tracked task.
 */
package com.sankuai.meituan.mtplayer.streamlake;

import android.content.Context;
import android.util.Log;

import com.kwai.video.ksmediaplayerkit.KSMediaPlayerCache;
import com.kwai.video.ksmediaplayerkit.download.KSMediaPlayerDownloadInfo;
import com.kwai.video.ksmediaplayerkit.download.KSMediaPlayerDownloadListener;
import com.kwai.video.ksmediaplayerkit.prefetcher.KSPrefetcher;
import com.kwai.video.ksmediaplayerkit.prefetcher.PrefetchTask;
import com.sankuai.meituan.mtplayer.streamlake.engine.StreamLakeVodEngine;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayerConstants;
import com.sankuai.meituan.player.vodlibrary.PlayerSettings;
import com.sankuai.meituan.player.vodlibrary.preload.CacheInfo;
import com.sankuai.meituan.player.vodlibrary.preload.ExtendedPreloadCallback;
import com.sankuai.meituan.player.vodlibrary.preload.PreloadCallback;

/**
 *  预加载
 */
public class StreamLakePreload implements CacheInfo {
    private static final String TAG = "StreamLakePreload";

    /**
     * Sum of downloadBytes over the finish events of the current task. It is reset to 0 whenever
     * the task is removed or replaced, so the logged percentage refers to one task only.
     */
    private long downloadedBytes;
    /**
     * The only task this instance tracks; it is null before the first preload and after
     * cancelPreload.
     */
    private PrefetchTask prefetchTask;

    public StreamLakePreload(Context context, String cacheDir) {
        // 初始化 sdk
        StreamLakeVodEngine.ksInit(context);
    }

    
    @Override
    public void startPreload(String url, int preloadSize, long timeout, PreloadCallback ptcBlock) {
        // Defaults the source type to VIDEO, which is used only in the metrics handed to an
        // extended callback.
        startPreload(url, preloadSize, timeout, ptcBlock, MTVodPlayerConstants.SourceFileType.VIDEO);
    }

    
    @Override
    public void startPreload(String url, int preloadSize, long timeout, PreloadCallback ptcBlock, MTVodPlayerConstants.SourceFileType type) {
        // 如果缓存量已达到预加载量，直接回调预加载成功
        long cacheSize = getCachedSize(url);

        // When the callback is told here, the method returns and no prefetch is started.
        if (cacheSize >= preloadSize && ptcBlock != null) {
            // Example: with preloadSize 1000 and 1200 bytes cached, control lands here. With a
            // null callback this check fails, and a prefetch is queued even though the bytes are
            // already cached.
            ptcBlock.onPreloaded(url);
            return;
        }

        // 如果当前已经有预加载过程，需移除当前预加载，再重新预加载
        if (prefetchTask != null) {
            // Removing the old task first keeps one outstanding prefetch per instance. Its
            // listener may already have added bytes, so the counter is reset with it.
            KSPrefetcher.getInstance().removePrefetchTask(prefetchTask);
            downloadedBytes = 0; // 重置已下载大小
        }
        int preloadPriority = PlayerSettings.getInstance().getPreloadPriority();
        
        // A negative setting falls back to a fixed priority of 2000; zero and positive values are
        // used as given.
        if (preloadPriority < 0) {
            Log.i(TAG, "startPreload: 优先级策略关闭 " +preloadPriority + "  hashCode = " + this.hashCode());
            prefetchTask = new PrefetchTask(url, "", 2000);
        } else {
            Log.i(TAG, "startPreload: 优先级策略开启 " +preloadPriority + "  hashCode = " + this.hashCode());
            prefetchTask = new PrefetchTask(url, "", preloadPriority);
        }

        // The listener captures url, ptcBlock and type from this call, so each task reports to the
        // callback it was started with.
        prefetchTask.setDownloadListener(new KSMediaPlayerDownloadListener() {
            @Override
            public void onMediaPlayerDownloadFinish(KSMediaPlayerDownloadInfo downloadInfo) {
                if (downloadInfo != null && downloadInfo.totalBytes > 0) {
                    // Bytes accumulate across finish events. For example, 500 then 700 bytes of a
                    // 2400-byte total log a fraction of 0.5.
                    downloadedBytes += downloadInfo.downloadBytes;
                    Log.i(TAG, "onMediaPlayerDownloadFinish:下载的百分比 " + 1.0f * downloadedBytes / downloadInfo.totalBytes + "  hashCode = " + StreamLakePreload.this.hashCode() + "\n url = "
                            + downloadInfo.uri);
                } else {
                    Log.i(TAG, "onMediaPlayerDownloadFinish:无下载信息   hashCode = " + StreamLakePreload.this.hashCode());
                }

                // onPreloaded fires on every finish event, including ones whose download info is
                // null or has no total.
                if (ptcBlock != null) {
                    ptcBlock.onPreloaded(url);
                }
                // An extended callback also gets the converted download info and source type, and
                // this call is made even when downloadInfo is null.
                if (ptcBlock instanceof ExtendedPreloadCallback) {
                    ((ExtendedPreloadCallback) ptcBlock).onPreloadResult(MetricsAdapter.convert(downloadInfo, type));
                }
            }

            // Progress events are ignored; only the finish event touches the counter or the
            // callback.
            @Override
            public void onMediaPlayerDownloadProgress(KSMediaPlayerDownloadInfo ksMediaPlayerDownloadInfo) {
            }
        });

        KSPrefetcher.getInstance().addTask(prefetchTask);
    }

    
    @Override
    public void cancelPreload(String url) {
        // The url argument is not compared, so whatever task is current gets removed. With no
        // task, the call does nothing.
        if (prefetchTask != null) {
            KSPrefetcher.getInstance().removePrefetchTask(prefetchTask);
            prefetchTask = null;
            downloadedBytes = 0;
        }
    }

    
    @Override
    public long getCachedSize(String url) {
        // Queried from the SDK cache by URL on every call, regardless of any task tracked here.
        return KSMediaPlayerCache.getCachedSizeWithUrl(url);
    }

    @Override
    public boolean isFullyCached(String url) {
        return KSMediaPlayerCache.isFullyCached(url);
    }
}
