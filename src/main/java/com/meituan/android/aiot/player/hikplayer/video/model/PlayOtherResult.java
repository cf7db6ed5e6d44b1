/*
 * One result per player step, tagged by a type fixed at construction. Code, message, data and the
 * step's start and end times are filled in by setters afterwards, and stay null or 0 until then.
 * PlaybackView forwards type, code, message and data to JS, turning the data into text.
 */
package com.meituan.android.aiot.player.hikplayer.video.model;

/**
 * The result of one player step (parameters, login, play, pause, seek, search ...): code "0" on
 * success, else the recorder's error code, with the step's timing and data.
 */
public class PlayOtherResult<T> {
    /**
     * BACK, FULLSCREEN, CAPTURE, POINT, RECORDING and SELECT_TIME map to their own JS events in
     * PlaybackView; every other type is sent as a status event.
     */
    public enum PlayOtherType {
        PLAY_OTHER_PARAM, PLAY_OTHER_LOGIN, PLAY_OTHER_PLAY, PLAY_OTHER_PAUSE, PLAY_OTHER_RESUME,
        PLAY_OTHER_SEEK, PLAY_OTHER_SPEED, PLAY_SERACH_TIME, PLAY_FINISH, PLAY_OTHER_BACK,
        PLAY_OTHER_CAPTURE, PLAY_OTHER_FULLSCREEN, PLAY_OTHER_POINT, PLAY_OTHER_RECORDING,
        PLAY_OTHER_SELECT_TIME
    }

    /**
     * Final, so a result cannot be retagged; the constructor is the only place it is set.
     */
    private final PlayOtherType type;
    private String code;
    private String message;
    private T data;
    private long startTime;
    private long endTime;

    public PlayOtherResult(PlayOtherType type) {
        this.type = type;
    }

    public PlayOtherType getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
