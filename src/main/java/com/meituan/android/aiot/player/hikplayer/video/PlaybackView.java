/*
 * Hosts one HIKPlayerView that fills this RN view, and acts as its PlayerCallback. Page commands
 * arrive as method calls: some go to the player view's own methods, others press the player's
 * buttons by view id so the same click handlers run as for a touch. Step results come back through
 * onPlayOtherResult. Each is turned into a map with its data as text and emitted to JS under the
 * event name eventOf picks, addressed to this view's id.
 */
package com.meituan.android.aiot.player.hikplayer.video;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.meituan.android.aiot.player.hikplayer.R;
import com.meituan.android.aiot.player.hikplayer.video.bean.HIKPlayInfo;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayCallbackMessage;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayOtherResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayProgressResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayStatus;
import com.meituan.android.aiot.player.hikplayer.video.view.window.HIKPlayerView;
import com.meituan.android.aiot.player.hikplayer.video.view.window.PlayerCallback;
import com.meituan.android.aiot.player.hikplayer.video.view.window.PlayerWindowView;

/**
 * The RN view "HIKMRNPlaybackView": hosts the native player for the page's Activity, plays the
 * playbackInfo JSON it is given, runs the page's commands and sends the player's step results to JS
 * as the HIKMRNPlaybackEventType events ({type, code, message, data}).
 */
public class PlaybackView extends FrameLayout implements PlayerCallback {
    private final ThemedReactContext reactContext;
    private final HIKPlayerView playerView;
    private final Gson gson = new Gson();
    /**
     * The last playbackInfo parsed, kept so start() can play it again; null until setPlaybackInfo
     * runs.
     */
    private HIKPlayInfo playInfo;

    public PlaybackView(ThemedReactContext context) {
        super(context);
        reactContext = context;
        // The player view is added before the activity and callback are handed over; the callback
        // is this view, so every step result of the player passes through onPlayOtherResult.
        playerView = new HIKPlayerView(context);
        addView(playerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.setCurrentActivity(context.getCurrentActivity());
        playerView.setHIKPlayerCallback(this);
    }

    public HIKPlayerView getPlayerView() {
        return playerView;
    }

    public void setPlaybackInfo(String playbackInfo) {
        // The JSON is parsed with Gson and played at once; a malformed string makes fromJson throw
        // before anything is played.
        playInfo = gson.fromJson(playbackInfo, HIKPlayInfo.class);
        playerView.play(playInfo);
    }

    /** Resumes a paused playback; otherwise plays the last playbackInfo again from its play time. */
    public void start() {
        // The window's state is read from the player's layout by id. Only PAUSE resumes, by
        // clicking the pause mask; any other state replays playInfo, and with no playInfo yet
        // nothing happens.
        if (((PlayerWindowView) playerView.findViewById(R.id.player_window_view)).getPlayStatus() == PlayStatus.PAUSE) {
            playerView.findViewById(R.id.view_pause_mask).performClick();
        } else if (playInfo != null) {
            playerView.play(playInfo);
        }
    }

    public void pause() {
        // The page's pause calls the player view's release(), not a pause, so a later start()
        // takes the replay branch unless the window still reports PAUSE.
        playerView.release();
    }

    public void capture() {
        // Clicking the capture button runs its handler just as a tap would.
        playerView.findViewById(R.id.ll_capture_button).performClick();
    }

    public void fullScreen() {
        playerView.findViewById(R.id.ll_full_screen_button).performClick();
    }

    public void seekTo(long ms) {
        playerView.seekTo(ms);
    }

    /** The view is dropped: stop the stream and log out of the recorder. */
    public void release() {
        playerView.releasePlayer();
    }

    /**
     * Six step types have their own JS events; every other type, such as PLAY_OTHER_PLAY or
     * PLAY_FINISH, is sent as STATE_STATUS, and the type name in the event tells them apart.
     */
    private static HIKMRNPlaybackEventType eventOf(PlayOtherResult.PlayOtherType type) {
        switch (type) {
            case PLAY_OTHER_BACK:
                return HIKMRNPlaybackEventType.STATE_BACK;
            case PLAY_OTHER_FULLSCREEN:
                return HIKMRNPlaybackEventType.STATE_FULL_SCREEN;
            case PLAY_OTHER_CAPTURE:
                return HIKMRNPlaybackEventType.STATE_PLAY_CAPTURE;
            case PLAY_OTHER_POINT:
                return HIKMRNPlaybackEventType.STATE_PLAY_POINT;
            case PLAY_OTHER_RECORDING:
                return HIKMRNPlaybackEventType.STATE_PLAY_RECORDING;
            case PLAY_OTHER_SELECT_TIME:
                return HIKMRNPlaybackEventType.STATE_PLAY_TIME;
            default:
                return HIKMRNPlaybackEventType.STATE_STATUS;
        }
    }

    @Override
    public void onPlayOtherResult(PlayOtherResult result) {
        WritableMap event = Arguments.createMap();
        event.putString("type", result.getType().name());
        event.putString("code", result.getCode());
        event.putString("message", result.getMessage());
        // Data always reaches JS as a string: text stays as it is, any other object becomes its
        // Gson JSON, and null stays null.
        event.putString("data", result.getData() == null ? null
                : result.getData() instanceof String ? (String) result.getData() : gson.toJson(result.getData()));
        // The event is addressed to this view's id, so only the matching JS component receives it.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(),
                eventOf(result.getType()).getJSEventName(), event);
    }

    /** The player view hands on step results and layout changes only. */
    @Override
    public void onPlayProgress(PlayProgressResult result) {
    }

    @Override
    public void onPlayCallback(PlayCallbackMessage message) {
    }

    @Override
    public void onLayoutChanged() {
    }
}
