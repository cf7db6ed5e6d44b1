/*
 * Exposes PlaybackView to React Native as the native component HIKMRNPlaybackView. React Native
 * creates and drops views through this class and passes the playbackInfo prop to the view.
 * Commands go through HIKMRNPlaybackCommandHelper, which calls back into this class as the
 * handler, so each command reaches a PlaybackView method. The class registers every
 * HIKMRNPlaybackEventType as a direct event. It reports no children and ignores added views, so
 * the component acts as a leaf.
 */
package com.meituan.android.aiot.player.hikplayer.video;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.aiot.player.hikplayer.util.HikSdkHelper;

import java.util.Map;

/**
 * 海康视频播放 回放 mrn组件
 */
@Keep
public class HIKMRNPlaybackViewManager extends ViewGroupManager<PlaybackView> implements HIKMRNPlaybackCommandHelper.HIKVideoCommandHandler<PlaybackView> {
    private static final String REACT_CLASS = "HIKMRNPlaybackView";
    private static final String PROP_PLAYBACK_INFO = "playbackInfo";

    public HIKMRNPlaybackViewManager() {
        Log.i(REACT_CLASS, "HIKMRNPlaybackViewManager init");
        // Running SDK init in the constructor means it happens before createViewInstance makes the
        // first view.
        HikSdkHelper.init();
    }

    @Override
    protected PlaybackView createViewInstance(ThemedReactContext themedReactContext) {
        return new PlaybackView(themedReactContext);
    }

    @Override
    public void onDropViewInstance(PlaybackView view) {
        // The superclass cleanup runs first, then the view's own release(). A null view skips
        // release.
        super.onDropViewInstance(view);
        if (view == null) {
            return;
        }
        view.release();
    }

    @ReactProp(name = PROP_PLAYBACK_INFO)
    public void setPlaybackInfo(PlaybackView playbackView, @Nullable String playbackInfo) {
        // Null or empty strings are ignored, so clearing the prop from JavaScript leaves the
        // view's earlier info in place.
        if (TextUtils.isEmpty(playbackInfo)) {
            return;
        }
        playbackView.setPlaybackInfo(playbackInfo);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return HIKMRNPlaybackCommandHelper.getCommandsMap();
    }

    @Override
    public void receiveCommand(PlaybackView root, int commandId, @Nullable ReadableArray args) {
        HIKMRNPlaybackCommandHelper.receiveCommand(this, root, commandId, args);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event is registered as a direct event whose registrationName equals its own name,
        // e.g. onPlaybackCapture maps to {registrationName: onPlaybackCapture}.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (HIKMRNPlaybackEventType event : HIKMRNPlaybackEventType.values()) {
            String eventName = event.getJSEventName();
            builder.put(
                    eventName,
                    MapBuilder.of("registrationName", eventName));
        }
        return builder.build();
    }

    @Override
    public void playbackStart(PlaybackView root) {
        root.start();
    }

    @Override
    public void playbackPause(PlaybackView root) {
        root.pause();
    }

    @Override
    public void playbackCapture(PlaybackView root) {
        root.capture();
    }

    @Override
    public void playbackSeekTo(PlaybackView root, HIKMRNPlaybackCommandHelper.SeekPosition msSecond) {
        root.seekTo(msSecond.position);
    }

    @Override
    public void playbackFullScreen(PlaybackView root) {
        root.fullScreen();
    }

    /**
     * Child views sent from JavaScript are discarded. Together with a child count of 0, this keeps
     * the component a leaf.
     */
    @Override
    public void addView(PlaybackView parent, View child, int index) {
    }

    @Override
    public View getChildAt(PlaybackView parent, int index) {
        return parent;
    }

    @Override
    public int getChildCount(PlaybackView parent) {
        return 0;
    }
}
