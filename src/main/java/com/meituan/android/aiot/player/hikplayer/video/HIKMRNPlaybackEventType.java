/*
 * Lists the direct events a playback view can send to JavaScript. Each constant carries the prop
 * name under which the view manager registers it.
 */
package com.meituan.android.aiot.player.hikplayer.video;

public enum HIKMRNPlaybackEventType {

    STATE_STATUS("onPlaybackStatus"),
    STATE_FULL_SCREEN("onPlaybackFullScreen"),
    STATE_BACK("onPlaybackBack"),
    STATE_PLAY_TIME("onPlaybackPlayTime"),
    // 抓拍
    STATE_PLAY_CAPTURE("onPlaybackCapture"),
    // 播放指定点
    STATE_PLAY_POINT("onPlaybackPoint"),
    // 录像
    STATE_PLAY_RECORDING("onPlaybackRecording");
    /**
     * This string is both the event key and its registrationName, so a JavaScript handler prop
     * must use exactly this text.
     */
    private final String mJSEventName;

    private HIKMRNPlaybackEventType(String name) {
        mJSEventName = name;
    }

    public String getJSEventName() {
        return mJSEventName;
    }
}
