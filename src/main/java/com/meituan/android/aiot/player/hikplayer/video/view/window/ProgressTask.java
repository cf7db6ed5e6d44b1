/*
 * Holds only the view model; each run makes exactly one reportProgress call on it.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

/**
 * One tick of the progress loop.
 */
class ProgressTask implements Runnable {
    private final PlayViewModel viewModel;

    ProgressTask(PlayViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        viewModel.reportProgress();
    }
}
