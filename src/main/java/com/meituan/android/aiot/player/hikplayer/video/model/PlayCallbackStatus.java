package com.meituan.android.aiot.player.hikplayer.video.model;

/**
 * Outcome of a play, resume or seek as the player callback hears it.
 */
public enum PlayCallbackStatus {
    SUCCESS, FINISH, FAILED, EXCEPTION
}
