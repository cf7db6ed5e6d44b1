/*
 * Passes the range and login id to PlayViewModel.findPlaybackFiles when run. The Calendars are
 * kept by reference, not copied, so any change the caller makes to them before the task runs
 * changes the range searched.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

import java.util.Calendar;

/**
 * Lists the recorded files of the playback range on a worker thread.
 */
class SearchFilesTask implements Runnable {
    private final PlayViewModel viewModel;
    private final Calendar from;
    private final Calendar to;
    private final int userId;

    SearchFilesTask(PlayViewModel viewModel, Calendar from, Calendar to, int userId) {
        this.viewModel = viewModel;
        this.from = from;
        this.to = to;
        this.userId = userId;
    }

    @Override
    public void run() {
        viewModel.findPlaybackFiles(from, to, userId);
    }
}
