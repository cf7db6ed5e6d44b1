package com.meituan.android.aiot.player.hikplayer.video.view.window;

import com.meituan.android.aiot.player.hikplayer.video.model.PlayCallbackMessage;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayOtherResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayProgressResult;

/**
 * What a player window tells its host: progress, status messages and step results.
 */
public interface PlayerCallback {
    void onPlayProgress(PlayProgressResult result);

    void onPlayCallback(PlayCallbackMessage message);

    void onPlayOtherResult(PlayOtherResult result);

    void onLayoutChanged();
}
