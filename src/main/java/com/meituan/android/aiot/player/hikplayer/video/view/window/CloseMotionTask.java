/*
 * Carries a channel and a login id to PlayViewModel.closeMotionDetection, so that call runs on
 * whatever thread executes the task, such as one of HikExecutor's workers.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

/**
 * Switches the channel's motion-detection highlight off on a worker thread.
 */
class CloseMotionTask implements Runnable {
    private final PlayViewModel viewModel;
    private final int channel;
    private final int userId;

    CloseMotionTask(PlayViewModel viewModel, int channel, int userId) {
        this.viewModel = viewModel;
        this.channel = channel;
        this.userId = userId;
    }

    @Override
    public void run() {
        viewModel.closeMotionDetection(channel, userId);
    }
}
