package com.meituan.android.aiot.player.hikplayer.video.model;

/**
 * Playback speeds; value is the factor handed to the recorder.
 */
public enum PlaybackSpeed {
    NORMAL(1), DOUBLE(2), FOUR(4), EIGHT(8);

    public final int value;

    PlaybackSpeed(int value) {
        this.value = value;
    }
}
