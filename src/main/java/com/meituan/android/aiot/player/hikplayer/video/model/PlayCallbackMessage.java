package com.meituan.android.aiot.player.hikplayer.video.model;

/**
 * A status the view model reports on its callback channel, with the recorder's error code.
 */
public class PlayCallbackMessage {
    private PlayCallbackStatus status;
    private String code;

    public PlayCallbackStatus getStatus() {
        return status;
    }

    public void setStatus(PlayCallbackStatus status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
