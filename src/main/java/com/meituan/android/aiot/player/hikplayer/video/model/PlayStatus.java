package com.meituan.android.aiot.player.hikplayer.video.model;

/**
 * State of one playback window.
 */
public enum PlayStatus {
    IDLE, LOADING, PLAYING, PAUSE, STOP, FINISH, FAIL
}
