package com.sankuai.meituan.player.vodlibrary;

/**
 * A video-on-demand player of the player library; the shared-player cache releases the players it
 * evicts.
 */
public interface MTVodPlayer {
    void release();
}
