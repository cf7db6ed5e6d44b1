package com.sankuai.meituan.player.vodlibrary;

/**
 * A video-on-demand player of the player library, as the shared-player cache and the playback
 * statistics use it.
 */
public interface MTVodPlayer {
    void release();

    /** The engine: 1 MT, 2 TX, 3 Android MediaPlayer, 4 StreamLake (Kwai). */
    int getPlayerType();

    int getDuration();

    int getCurrentPosition();

    /** Playback figures, e.g. DEBUG_INFO_* first-frame costs and COMMON_INFO_BITRATE / _FPS. */
    java.util.Map<String, Object> getStats();
}
