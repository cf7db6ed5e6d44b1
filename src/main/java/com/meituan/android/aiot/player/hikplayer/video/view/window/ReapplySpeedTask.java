package com.meituan.android.aiot.player.hikplayer.video.view.window;

/**
 * Steps the speed back up to the user's choice after a restart, on a worker thread.
 */
class ReapplySpeedTask implements Runnable {
    private final HIKPlayerView playerView;

    ReapplySpeedTask(HIKPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.reapplySpeed();
    }
}
