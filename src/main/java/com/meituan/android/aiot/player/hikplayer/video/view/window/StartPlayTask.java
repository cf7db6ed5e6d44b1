/*
 * Keeps the play info handed in and calls PlayViewModel.startPlayback with it when run, so the
 * start can be queued on a worker thread instead of running on the caller's.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

import com.meituan.android.aiot.player.hikplayer.video.bean.HIKPlayInfo;

/**
 * Starts a playback on a worker thread.
 */
class StartPlayTask implements Runnable {
    private final PlayViewModel viewModel;
    private final HIKPlayInfo playInfo;

    StartPlayTask(PlayViewModel viewModel, HIKPlayInfo playInfo) {
        this.viewModel = viewModel;
        this.playInfo = playInfo;
    }

    @Override
    public void run() {
        viewModel.startPlayback(playInfo);
    }
}
