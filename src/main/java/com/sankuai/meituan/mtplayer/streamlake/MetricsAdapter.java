/*
 * Converts the StreamLake SDK's figures into the player library's types: network-quality metrics
 * become a NetworkQualityUtil.Metrics of CPU usage, jitter, speed and video size, and a preload
 * download becomes a string-keyed map. Both conversions take null input without throwing.
 */
package com.sankuai.meituan.mtplayer.streamlake;

import com.kwai.video.ksmediaplayerkit.download.KSMediaPlayerDownloadInfo;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayerConstants;
import com.sankuai.meituan.player.vodlibrary.utils.NetworkQualityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the StreamLake SDK's figures into the player library's.
 */
public class MetricsAdapter {

    public static NetworkQualityUtil.Metrics convert(com.kwai.video.ksmediaplayerkit.utils.NetworkQualityUtil.Metrics metrics) {
        // A null input yields a default-constructed Metrics, never null, so callers need no null
        // check.
        if (metrics == null) {
            return new NetworkQualityUtil.Metrics();
        }
        return new NetworkQualityUtil.Metrics(metrics.cpuUsage, metrics.netJitter, metrics.netSpeed,
                metrics.videoWidth, metrics.videoHeight);
    }

    /** url, downloaded and total bytes, cost, error code and source type of one preload download. */
    public static Map<String, Object> convert(KSMediaPlayerDownloadInfo info, MTVodPlayerConstants.SourceFileType type) {
        Map<String, Object> result = new HashMap<>();
        // With no download info the map holds only sourceFileType, which is itself null when type
        // is null.
        if (info != null) {
            result.put("url", info.uri);
            result.put("downloadBytes", info.downloadBytes);
            result.put("totalBytes", info.totalBytes);
            result.put("cost", info.costMs);
            result.put("errorCode", info.errorCode);
        }
        result.put("sourceFileType", type == null ? null : type.name());
        return result;
    }
}
