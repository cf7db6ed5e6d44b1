package com.sankuai.meituan.player.vodlibrary;

import android.os.Bundle;

/**
 * Receives a player's events: the event code (negative for errors, e.g. 2013 prepared, 2004 playing,
 * 2006 ended) with its values, and status snapshots.
 */
public interface VodPlayListener {
    void onPlayEvent(MTVodPlayer player, int code, Bundle bundle);

    void onStatusUpdate(MTVodPlayer player, Bundle bundle);
}
