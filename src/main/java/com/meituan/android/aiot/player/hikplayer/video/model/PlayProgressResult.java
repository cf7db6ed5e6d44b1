package com.meituan.android.aiot.player.hikplayer.video.model;

/**
 * One progress report: code 0 with the OSD position in ms, or a failure code and message.
 */
public class PlayProgressResult {
    private int code;
    private String message;
    private long position;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
