package com.sankuai.meituan.player.vodlibrary;

import android.content.Context;

import com.sankuai.meituan.mtplayer.streamlake.StreamLakePreload;
import com.sankuai.meituan.player.vodlibrary.manager.share.CacheKey;
import com.sankuai.meituan.player.vodlibrary.manager.share.MTVodLruCacheMap;
import com.sankuai.meituan.player.vodlibrary.manager.share.PlayerEntry;
import com.sankuai.meituan.player.vodlibrary.preload.CacheInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video cache of each business page, kept by the StreamLake engine under the app's cache dir, and the
 * players that views hand over to each other (at most SHARED_PLAYERS; the oldest is released).
 */
public class CacheManager {
    private static final int SHARED_PLAYERS = 3;
    private static final Map<String, CacheInfo> caches = new ConcurrentHashMap<>();
    private static final MTVodLruCacheMap sharedPlayers = new MTVodLruCacheMap(SHARED_PLAYERS);

    /**
     * The player handed over under the config's share key, taken out of the shared players, or else a new
     * player for business. Every business plays on the platform player (a "_system" business asks for it);
     * the StreamLake engine is not in this build.
     */
    public static VodPlayerController obtainPlayer(Context context, String business, PlayerConfig config) {
        if (config != null && config.getShareKey() != null) {
            PlayerEntry<MTVodPlayer, Integer> entry = sharedPlayers.remove(config.getShareKey());
            if (entry != null && entry.player instanceof VodPlayerController) {
                return (VodPlayerController) entry.player;
            }
        }
        return new VodPlayerController(context, business, config);
    }

    /** Keeps player for the next view that asks for key; the state is 1 while it plays. */
    static void share(CacheKey key, VodPlayerController player) {
        sharedPlayers.put(key, new PlayerEntry<MTVodPlayer, Integer>(player, player.isPlaying() ? 1 : 0));
    }

    public static synchronized CacheInfo getCache(Context context, String businessPage) {
        String key = businessPage == null ? "" : businessPage;
        CacheInfo cache = caches.get(key);
        if (cache == null) {
            cache = new StreamLakePreload(context.getApplicationContext(),
                    new File(context.getCacheDir(), "vod/" + key).getPath());
            caches.put(key, cache);
        }
        return cache;
    }
}
