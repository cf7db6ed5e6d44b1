/*
 * Binds a login id to PlayViewModel.rebootDvr, so the call can be queued, delayed or taken back
 * through HikExecutor like any Runnable.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

/**
 * Reboots the recorder of a login.
 */
class RebootTask implements Runnable {
    private final PlayViewModel viewModel;
    private final int userId;

    RebootTask(PlayViewModel viewModel, int userId) {
        this.viewModel = viewModel;
        this.userId = userId;
    }

    @Override
    public void run() {
        viewModel.rebootDvr(userId);
    }
}
