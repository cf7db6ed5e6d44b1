/*
 * Wraps a PlayerWindowView in a playback control panel with a time label, a TimeBarView and a row
 * of buttons for recording, capture, time selection, speed, full screen and point. play()
 * normalises the HIKPlayInfo time window and starts the player window, which then calls back here
 * with progress, status and results. Those callbacks update the labels, icons and time bar, and
 * most results are also forwarded to the host's PlayerCallback. The shared fields orientation,
 * recording, speedMultiple and playInfo drive both layout passes, and applyOrientation must run
 * before updateRecordingUi because the latter overrides visibilities the former sets.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.meituan.android.aiot.player.hikplayer.R;
import com.meituan.android.aiot.player.hikplayer.image.HIKPlayerImageEditActivity;
import com.meituan.android.aiot.player.hikplayer.image.ImageEditCallback;
import com.meituan.android.aiot.player.hikplayer.image.ImageEventTracker;
import com.meituan.android.aiot.player.hikplayer.log.HikLog;
import com.meituan.android.aiot.player.hikplayer.util.DensityUtil;
import com.meituan.android.aiot.player.hikplayer.util.HikExecutor;
import com.meituan.android.aiot.player.hikplayer.video.bean.HIKPlayInfo;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayCallbackMessage;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayCallbackStatus;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayOtherResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayProgressResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayStatus;
import com.meituan.android.aiot.player.hikplayer.video.model.PlaybackSpeed;
import com.meituan.android.aiot.player.hikplayer.video.model.RecordSegment;
import com.meituan.android.aiot.player.hikplayer.video.view.TimeBarView;
import com.meituan.android.aiot.player.hikplayer.video.view.window.adapter.SelectMultipleAdapter;
import com.meituan.android.aiot.player.hikplayer.video.view.window.adapter.bean.SelectMultipleBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 海康视频播放器
 */
public class HIKPlayerView extends ConstraintLayout implements LifecycleObserver, View.OnClickListener,
        ImageEditCallback, TimeBarView.TimeBarCallback, PlayerCallback {

    private static final String TAG = "HIKPlayerView";
    /**
     * The actual video surface. Every play, pause, seek, speed, capture and OSD-time query goes
     * through it, and it reports back through the PlayerCallback methods of this view.
     */
    private PlayerWindowView playerWindow;

    private AppCompatTextView timeText;
    private TimeBarView timeBar;

    private AppCompatImageView pauseIcon;
    private AppCompatImageView captureIcon;

    private ConstraintLayout recordingLayout;
    private AppCompatImageView recordingIcon;
    private AppCompatTextView recordingText;

    private ConstraintLayout captureLayout;
    private AppCompatTextView captureText;

    private ConstraintLayout playTimeLayout;
    private AppCompatTextView playTimeText;
    private AppCompatImageView playTimeIcon;

    private ConstraintLayout multipleLayout;
    private AppCompatTextView multipleSpeedText;
    private AppCompatTextView multipleText;

    private ConstraintLayout fullScreenLayout;
    private AppCompatImageView fullScreenIcon;
    private AppCompatTextView fullScreenText;

    private View backView;
    private AppCompatTextView backText;
    private View pauseMask;

    private ConstraintLayout buttonsLayout;
    /**
     * Either Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. It is set only by this
     * view (at construction and by the back and full screen clicks), not read from the device
     * configuration.
     */
    private int orientation;

    /**
     * True between a start and an end or cancel of recording. updateRecordingUi,
     * setRecordingEnabled and seekTo all branch on it.
     */
    private boolean recording;
    /**
     * Both bounds come from playerWindow.getOSDTime(). sendRecordingResult reorders them if the
     * end is earlier than the start.
     */
    private long recordStartTime;
    private long recordEndTime;

    private LinearLayoutCompat recordingTimeLayout;
    private AppCompatTextView recordingTimeText;
    private ConstraintLayout pointLayout;
    private AppCompatTextView pointText;
    private AppCompatImageView pointIcon;

    private RecyclerView recyclerView;
    private SelectMultipleAdapter adapter;
    private List<SelectMultipleBean> selectMultipleList;
    private SelectMultipleBean selectedBean;

    private ConstraintLayout recordingCancelLayout;

    /**
     * Last position reported by onPlayProgress with code 0. It is handed to the image edit screen
     * when a capture is opened.
     */
    private long currentTime = 0;
    /**
     * Speed the user last chose with the speed button, one of 1, 2, 4 or 8. It is kept so
     * reapplySpeed can restore it after the player is restarted.
     */
    private int speedMultiple = 1;

    /**
     * Set by play() and later mutated in place by playAt. Methods that read it (togglePlayback,
     * playAt, onTimePicked, capture) expect play() to have run first.
     */
    private HIKPlayInfo playInfo;

    /**
     * Needed for orientation and full-screen changes and for launching the edit screen.
     * setLandscape and setPortrait do nothing while it is null.
     */
    private Activity activity;

    private PlayerCallback callback;

    /**
     * 10 * 60 * 1000 = 600000 ms. It is used as the half-width of each playback window built by
     * play() and playAt.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000;



    public HIKPlayerView(Context context) {
        this(context, null);
    }

    public HIKPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because initViews finds every child by id in the inflated
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.aiot_hikplayer_view_player_layout, this, true);
        orientation = Configuration.ORIENTATION_PORTRAIT;
        initViews();
        initListeners();
        // The first layout pass uses the portrait value just set. The host callback is still null
        // here, so only requestLayout and invalidate take effect.
        applyOrientation();
    }

    private void initViews() {

        // Sets the dark background colour as a drawable resource behind the whole panel.
        setBackground(ContextCompat.getDrawable(getContext(), R.color.aiot_hikplayer_color_black_141414));

        playerWindow = findViewById(R.id.player_window_view);
        backView = findViewById(R.id.view_back);
        backText = findViewById(R.id.tv_back);
        backText.setText("");

        pauseIcon = findViewById(R.id.image_pause);
        pauseIcon.setImageResource(R.drawable.aiot_hikplayer_play_arrow);
        pauseMask = findViewById(R.id.view_pause_mask);
        timeText = findViewById(R.id.tv_time);
        timeText.setText("0000-00-00 00:00:00");
        timeBar = findViewById(R.id.time_bar_view);

        buttonsLayout = findViewById(R.id.cl_buttons);

        recordingLayout = findViewById(R.id.ll_recording_button);
        recordingIcon = findViewById(R.id.image_recording);
        recordingText = findViewById(R.id.tv_recording);

        recordingCancelLayout = findViewById(R.id.ll_recording_cancel_button);
        // The cancel button stays hidden until recording starts, and updateRecordingUi shows it
        // then.
        recordingCancelLayout.setVisibility(INVISIBLE);

        captureLayout = findViewById(R.id.ll_capture_button);
        captureIcon = findViewById(R.id.image_capture);
        captureText = findViewById(R.id.tv_capture);


        playTimeLayout = findViewById(R.id.ll_play_time_button);
        playTimeIcon = findViewById(R.id.image_play_time);
        playTimeText = findViewById(R.id.tv_play_time);

        multipleLayout = findViewById(R.id.ll_multiple_button);
        multipleSpeedText = findViewById(R.id.text_view_multiple);
        multipleText = findViewById(R.id.tv_multiple);

        fullScreenLayout = findViewById(R.id.ll_full_screen_button);
        fullScreenIcon = findViewById(R.id.image_full_screen);
        fullScreenText = findViewById(R.id.tv_full_screen);


        pointLayout = findViewById(R.id.ll_point_button);
        pointIcon = findViewById(R.id.image_point);
        pointText = findViewById(R.id.tv_point);

        recordingTimeLayout = findViewById(R.id.ll_recording_time);
        // The recording timer row is likewise hidden until updateRecordingUi shows it while
        // recording.
        recordingTimeLayout.setVisibility(INVISIBLE);

        recordingTimeText = findViewById(R.id.tv_recording_time);
        recordingTimeText.setText("00:00:00");

    }

    private void setCaptureEnabled(boolean enabled) {
        // The caller's request is ANDed with the grey-button list under the name "capture", so a
        // greyed button stays disabled even when enabled is true. The text colour follows the
        // final value.
        enabled = enabled && isButtonEnabled("capture");
        captureLayout.setEnabled(enabled);
        captureIcon.setEnabled(enabled);
        if (enabled) {
            captureText.setTextColor(captureText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_white));
        }
        else {
            captureText.setTextColor(captureText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_494949));
        }
    }

    private void setPlayTimeEnabled(boolean enabled) {
        // Same rule as setCaptureEnabled, using the grey-list name "playTime".
        enabled = enabled && isButtonEnabled("playTime");
        playTimeLayout.setEnabled(enabled);
        playTimeIcon.setEnabled(enabled);
        if (enabled) {
            playTimeText.setTextColor(playTimeText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_white));
        }
        else {
            playTimeText.setTextColor(playTimeText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_494949));
        }
    }

    private void setPointEnabled(boolean enabled) {
        // Same rule, using the grey-list name "point".
        enabled = enabled && isButtonEnabled("point");
        pointLayout.setEnabled(enabled);
        pointIcon.setEnabled(enabled);
        if (enabled) {
            pointText.setTextColor(pointText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_white));
        }
        else {
            pointText.setTextColor(pointText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_494949));
        }
    }

    private void setFullScreenEnabled(boolean enabled) {
        // Same rule, using the grey-list name "fullScreen".
        enabled = enabled && isButtonEnabled("fullScreen");
        fullScreenLayout.setEnabled(enabled);
        fullScreenIcon.setEnabled(enabled);
        if (enabled) {
            fullScreenText.setTextColor(fullScreenText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_white));
        }
        else {
            fullScreenText.setTextColor(fullScreenText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_494949));
        }
    }

    private void setMultipleEnabled(boolean enabled) {
        // Same rule, using the grey-list name "multiple". Here the speed label and the caption get
        // different disabled colours.
        enabled = enabled && isButtonEnabled("multiple");
        multipleLayout.setEnabled(enabled);
        multipleSpeedText.setEnabled(enabled);
        if (enabled) {
            multipleSpeedText.setTextColor(multipleSpeedText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_white));
            multipleText.setTextColor(multipleText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_white));
        }
        else {
            multipleSpeedText.setTextColor(multipleSpeedText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_666666));
            multipleText.setTextColor(multipleText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_494949));
        }
    }

    private void setRecordingEnabled(boolean enabled) {
        // Same rule, using the grey-list name "recording". When enabled, the icon also reflects
        // whether a recording is in progress, and when disabled it is always the grey icon.
        enabled = enabled && isButtonEnabled("recording");
        recordingLayout.setEnabled(enabled);
        recordingIcon.setEnabled(enabled);
        if (enabled) {

            if (recording) {
                recordingIcon.setImageResource(R.mipmap.aiot_hikplayer_recording_select);
            }
            else {
                recordingIcon.setImageResource(R.mipmap.aiot_hikplayer_recording);
            }
            recordingText.setTextColor(recordingText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_white));

        }
        else {
            recordingIcon.setImageResource(R.mipmap.aiot_hikplayer_recording_grey);
            recordingText.setTextColor(recordingText.getContext().getResources().getColor(R.color.aiot_hikplayer_color_494949));
        }

    }

    // 按钮不在置灰列表中时可用
    private boolean isButtonEnabled(String buttonName) {
        // Before play() has supplied a HIKPlayInfo, and also when its grey list is null or empty,
        // every button counts as enabled. Otherwise a button is enabled only if its name is absent
        // from the list.
        if (playInfo == null) {
            return true;
        }
        List<String> greyButtonsList = playInfo.getGreyButtonsList();
        if (greyButtonsList == null || greyButtonsList.isEmpty()) {
            return true;
        }
        else {
            return !greyButtonsList.contains(buttonName);
        }
    }

    /**
     * Must be called before full screen, back, or capture can act on the activity.
     */
    public void setCurrentActivity(Activity currentActivity){
        this.activity = currentActivity;
    }

    /**
     * Rearranges the button row for the current recording state and orientation. It both moves
     * constraints and sets visibility and enabled states, so it must run after applyOrientation
     * whenever both are needed.
     */
    private void updateRecordingUi() {

        if (recording) {

            recordingTimeLayout.setVisibility(VISIBLE);
            recordingIcon.setImageResource(R.mipmap.aiot_hikplayer_recording_select);
            recordingText.setText("结束录制");
            recordingText.setTextColor(ContextCompat.getColor(getContext(), R.color.aiot_hikplayer_playback_recording_color));

            // While recording, the play/pause icon and the date label are hidden so they cannot be
            // used mid-recording.
            pauseIcon.setVisibility(INVISIBLE);
            timeText.setVisibility(INVISIBLE);



            // In landscape the recording button is pinned to the parent's right edge at a fixed
            // 64dp. The cancel button sits to its left, and every other button is hidden.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏

                LayoutParams layoutParams = (LayoutParams) recordingLayout.getLayoutParams();
                // validate() is called before the constraint fields are changed. Each field a
                // previous pass may have set is then explicitly UNSET, so constraints from the
                // other branch do not linger.
                layoutParams.validate();
                layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
                layoutParams.topToTop = LayoutParams.PARENT_ID;
                layoutParams.startToStart = LayoutParams.UNSET;
                layoutParams.endToStart = LayoutParams.UNSET;
                layoutParams.rightToRight = LayoutParams.PARENT_ID;
                layoutParams.startToEnd = LayoutParams.UNSET;
                layoutParams.width = DensityUtil.dp2px(64);
                layoutParams.horizontalWeight = 0;

                recordingLayout.setLayoutParams(layoutParams);


                LayoutParams cancelParams = (LayoutParams) recordingCancelLayout.getLayoutParams();
                cancelParams.validate();
                cancelParams.bottomToBottom = LayoutParams.PARENT_ID;
                cancelParams.topToTop = LayoutParams.PARENT_ID;
                cancelParams.startToStart = LayoutParams.UNSET;
                cancelParams.endToStart = LayoutParams.UNSET;
                cancelParams.rightToLeft = R.id.ll_recording_button;
                cancelParams.width = DensityUtil.dp2px(64);
                cancelParams.horizontalWeight = 0;
                cancelParams.leftMargin = DensityUtil.dp2px(50);

                recordingCancelLayout.setLayoutParams(cancelParams);

                recordingCancelLayout.setVisibility(VISIBLE);

                captureLayout.setVisibility(INVISIBLE);
                playTimeLayout.setVisibility(INVISIBLE);
                multipleLayout.setVisibility(INVISIBLE);
                fullScreenLayout.setVisibility(INVISIBLE);
                pointLayout.setVisibility(INVISIBLE);

            }
            else {
                //竖屏
                LayoutParams layoutParams = (LayoutParams) recordingLayout.getLayoutParams();
                layoutParams.validate();
                layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
                layoutParams.topToTop = LayoutParams.PARENT_ID;
                layoutParams.rightToRight = LayoutParams.UNSET;
                layoutParams.startToStart = LayoutParams.UNSET;
                layoutParams.startToEnd = R.id.ll_recording_cancel_button;
                layoutParams.endToStart = R.id.ll_capture_button;
                layoutParams.width = LayoutParams.MATCH_CONSTRAINT;
                layoutParams.leftMargin = 0;
                layoutParams.horizontalWeight = 1f;
                recordingLayout.setLayoutParams(layoutParams);

                LayoutParams cancelParams = (LayoutParams) recordingCancelLayout.getLayoutParams();
                cancelParams.validate();
                cancelParams.bottomToBottom = LayoutParams.PARENT_ID;
                cancelParams.topToTop = LayoutParams.PARENT_ID;
                cancelParams.leftToLeft = LayoutParams.UNSET;
                cancelParams.startToStart = LayoutParams.PARENT_ID;
                cancelParams.endToStart = R.id.ll_recording_button;
                cancelParams.width = LayoutParams.MATCH_CONSTRAINT;
                cancelParams.leftMargin = 0;
                cancelParams.horizontalWeight = 1f;
                recordingCancelLayout.setLayoutParams(cancelParams);


                recordingCancelLayout.setVisibility(VISIBLE);
                captureLayout.setVisibility(VISIBLE);
                playTimeLayout.setVisibility(VISIBLE);
                multipleLayout.setVisibility(VISIBLE);
                fullScreenLayout.setVisibility(VISIBLE);
                pointLayout.setVisibility(INVISIBLE);

                // These calls pass false, so the buttons grey out whatever the grey list says.
                // setRecordingEnabled is not called, which keeps the recording button usable for
                // ending the recording.
                setPlayTimeEnabled(false);
                setCaptureEnabled(false);
                setMultipleEnabled(false);
            }
        }
        else {
            //未录制中

            recordingTimeLayout.setVisibility(INVISIBLE);
            recordingTimeText.setText("");

            recordingCancelLayout.setVisibility(INVISIBLE);
            pauseIcon.setVisibility(VISIBLE);
            timeText.setVisibility(VISIBLE);
            captureLayout.setVisibility(VISIBLE);
            playTimeLayout.setVisibility(VISIBLE);
            multipleLayout.setVisibility(VISIBLE);
            recordingIcon.setImageResource(R.mipmap.aiot_hikplayer_recording);

            recordingText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            recordingText.setText("开始录制");

            // Only one of the point and full screen buttons is visible at a time: point in
            // landscape, full screen in portrait. This mirrors applyOrientation.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                pointLayout.setVisibility(VISIBLE);
                fullScreenLayout.setVisibility(INVISIBLE);
            }
            else {
                //竖屏

                fullScreenLayout.setVisibility(VISIBLE);
                pointLayout.setVisibility(INVISIBLE);
            }

            LayoutParams layoutParams = (LayoutParams) recordingLayout.getLayoutParams();
            layoutParams.validate();
            layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
            layoutParams.topToTop = LayoutParams.PARENT_ID;
            layoutParams.leftToLeft = LayoutParams.UNSET;
            layoutParams.startToStart = LayoutParams.PARENT_ID;
            layoutParams.endToStart = R.id.ll_capture_button;
            layoutParams.startToEnd = LayoutParams.UNSET;
            layoutParams.width = LayoutParams.MATCH_CONSTRAINT;
            layoutParams.horizontalWeight = 1f;
            recordingLayout.setLayoutParams(layoutParams);

            LayoutParams cancelParams = (LayoutParams) recordingCancelLayout.getLayoutParams();
            cancelParams.validate();
            cancelParams.bottomToBottom = LayoutParams.PARENT_ID;
            cancelParams.topToTop = LayoutParams.PARENT_ID;
            cancelParams.startToStart = LayoutParams.UNSET;
            cancelParams.endToStart = LayoutParams.UNSET;
            cancelParams.rightToLeft = R.id.ll_recording_button;
            cancelParams.width = LayoutParams.MATCH_CONSTRAINT;
            cancelParams.horizontalWeight = 0;

            recordingCancelLayout.setLayoutParams(cancelParams);

            // Every button is re-enabled subject to the grey list, which undoes the forced
            // disabling done while recording in portrait.
            setPlayTimeEnabled(true);
            setCaptureEnabled(true);
            setMultipleEnabled(true);
            setRecordingEnabled(true);
            setPointEnabled(true);
            setFullScreenEnabled(true);



        }

        // Requests a new layout and informs the host, which may need to resize around the panel.
        notifyLayoutChanged();
    }

    // 开始或结束录制；取消时不上报录制结果
    private void setRecording(boolean recording, boolean isCancel) {
        this.recording = recording;

        // The UI is refreshed before the OSD time is read, so both branches see the updated
        // recording flag.
        updateRecordingUi();

        if (recording) {
            recordStartTime = playerWindow.getOSDTime();
            // Marks the recording start on the time bar. Passing -1 below clears the mark.
            timeBar.setRecordingTime(recordStartTime);
        }
        else {
            this.recording = false;
            recordEndTime = playerWindow.getOSDTime();
            timeBar.setRecordingTime(-1L);
            if (isCancel) {
                return;
            }
            sendRecordingResult();
        }
    }
    /**
     * Reports a PLAY_OTHER_RECORDING result with code "0" and JSON data holding startTime and
     * endTime in milliseconds. The smaller value is always reported as startTime, so OSD times
     * 5000 and 3000 give startTime 3000 and endTime 5000.
     */
    private void sendRecordingResult() {
        PlayOtherResult playerResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_RECORDING);
        playerResult.setCode("0");
        JsonObject jsonObject = new JsonObject();
        if (recordStartTime < recordEndTime) {
            jsonObject.addProperty("startTime", recordStartTime);
            jsonObject.addProperty("endTime", recordEndTime);
        }
        else {
            jsonObject.addProperty("startTime", recordEndTime);
            jsonObject.addProperty("endTime", recordStartTime);
        }
        playerResult.setData(jsonObject);
        notifyResult(playerResult);
    }



    // 按当前横竖屏调整布局
    private void applyOrientation() {
        // The time bar is told the orientation first so it can adapt its own drawing.
        timeBar.setCurrentOrientation(orientation);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏

            buttonsLayout.setBackground(null);
            LayoutParams layoutParams = (LayoutParams) playerWindow.getLayoutParams();
            layoutParams.rightMargin = DensityUtil.dp2px(16);
            layoutParams.leftMargin = DensityUtil.dp2px(16);
            playerWindow.setLayoutParams(layoutParams);

            LayoutParams timeBarParams = (LayoutParams) timeBar.getLayoutParams();
            timeBarParams.bottomToTop = LayoutParams.UNSET;
            timeBarParams.bottomToBottom = LayoutParams.PARENT_ID;
            timeBarParams.leftToLeft = LayoutParams.PARENT_ID;
            timeBarParams.rightToRight = LayoutParams.PARENT_ID;
            timeBar.setLayoutParams(timeBarParams);

            LayoutParams buttonsParams = (LayoutParams) buttonsLayout.getLayoutParams();
            buttonsParams.bottomToBottom = R.id.view_time_mask;
            buttonsParams.topToTop = R.id.view_time_mask;
            buttonsParams.rightToRight = R.id.view_time_mask;
            buttonsParams.leftToLeft = LayoutParams.UNSET;
            buttonsParams.width = DensityUtil.dp2px(316);
            buttonsParams.rightMargin = DensityUtil.dp2px(10);
            buttonsLayout.setLayoutParams(buttonsParams);


            // Landscape puts the speed button between the play time and point buttons. Point takes
            // the flexible weight, and full screen collapses to a hidden 64dp slot.
            LayoutParams multipleParams = (LayoutParams) multipleLayout.getLayoutParams();
            multipleParams.bottomToBottom = LayoutParams.PARENT_ID;
            multipleParams.topToTop = LayoutParams.PARENT_ID;
            multipleParams.startToEnd = R.id.ll_play_time_button;
            multipleParams.endToStart = R.id.ll_point_button;
            multipleLayout.setLayoutParams(multipleParams);


            LayoutParams fullScreenParams = (LayoutParams) fullScreenLayout.getLayoutParams();
            fullScreenParams.startToEnd = LayoutParams.PARENT_ID;
            fullScreenParams.endToEnd = LayoutParams.UNSET;
            fullScreenParams.horizontalWeight = 0;
            fullScreenParams.width = DensityUtil.dp2px(64);
            fullScreenLayout.setLayoutParams(fullScreenParams);
            fullScreenLayout.setVisibility(INVISIBLE);


            LayoutParams pointParams = (LayoutParams) pointLayout.getLayoutParams();
            pointParams.startToEnd = R.id.ll_multiple_button;
            pointParams.endToEnd = LayoutParams.PARENT_ID;
            pointParams.horizontalWeight = 1;
            pointParams.width = LayoutParams.MATCH_CONSTRAINT;
            pointLayout.setLayoutParams(pointParams);
            pointLayout.setVisibility(VISIBLE);
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏

            buttonsLayout.setBackground(ContextCompat.getDrawable(getContext(),
                    R.drawable.aiot_hikplayer_shape_buttons));

            LayoutParams layoutParams = (LayoutParams) playerWindow.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
            playerWindow.setLayoutParams(layoutParams);

            LayoutParams timeBarParams = (LayoutParams) timeBar.getLayoutParams();
            timeBarParams.bottomToTop = R.id.cl_buttons;
            timeBarParams.bottomToBottom = LayoutParams.UNSET;
            timeBarParams.leftToLeft = LayoutParams.PARENT_ID;
            timeBarParams.rightToRight = LayoutParams.PARENT_ID;
            timeBar.setLayoutParams(timeBarParams);


            LayoutParams buttonsParams = (LayoutParams) buttonsLayout.getLayoutParams();
            buttonsParams.bottomToBottom = LayoutParams.PARENT_ID;
            buttonsParams.topToTop = LayoutParams.UNSET;
            buttonsParams.leftToLeft = LayoutParams.PARENT_ID;
            buttonsParams.rightToRight = LayoutParams.PARENT_ID;
            buttonsParams.width = LayoutParams.MATCH_PARENT;
            buttonsParams.rightMargin = 0;
            buttonsLayout.setLayoutParams(buttonsParams);


            // Portrait reverses the swap: full screen takes the weight after the speed button, and
            // point is collapsed and hidden.
            LayoutParams multipleParams = (LayoutParams) multipleLayout.getLayoutParams();
            multipleParams.bottomToBottom = LayoutParams.PARENT_ID;
            multipleParams.topToTop = LayoutParams.PARENT_ID;
            multipleParams.startToEnd = R.id.ll_play_time_button;
            multipleParams.endToStart = R.id.ll_full_screen_button;
            multipleLayout.setLayoutParams(multipleParams);

            LayoutParams fullScreenParams = (LayoutParams) fullScreenLayout.getLayoutParams();
            fullScreenParams.startToEnd = R.id.ll_multiple_button;
            fullScreenParams.endToEnd = LayoutParams.PARENT_ID;
            fullScreenParams.horizontalWeight = 1;
            fullScreenParams.width = LayoutParams.MATCH_CONSTRAINT;
            fullScreenLayout.setLayoutParams(fullScreenParams);
            fullScreenLayout.setVisibility(VISIBLE);


            LayoutParams pointParams = (LayoutParams) pointLayout.getLayoutParams();
            pointParams.startToEnd = LayoutParams.PARENT_ID;
            pointParams.endToEnd = LayoutParams.UNSET;
            pointParams.horizontalWeight = 0;
            pointParams.width = DensityUtil.dp2px(64);
            pointLayout.setLayoutParams(pointParams);
            pointLayout.setVisibility(INVISIBLE);
        }

        // Host listeners are notified after the constraint changes, so they can react to the new
        // size.
        notifyLayoutChanged();
    }

    /**
     * All clicks are routed to onClick. Player and time bar events come back through the callback
     * interfaces, and registering with ImageEventTracker is what delivers onCaptureSuccess and
     * onCaptureFailed from the edit screen.
     */
    private void initListeners() {
        backView.setOnClickListener(this);
        recordingLayout.setOnClickListener(this);
        recordingText.setOnClickListener(this);
        captureLayout.setOnClickListener(this);
        playTimeLayout.setOnClickListener(this);
        multipleLayout.setOnClickListener(this);
        fullScreenLayout.setOnClickListener(this);
        pauseIcon.setOnClickListener(this);
        pauseMask.setOnClickListener(this);
        timeBar.setTimeBarCallback(this);
        playerWindow.setPlayerCallback(this);
        recordingCancelLayout.setOnClickListener(this);
        pointLayout.setOnClickListener(this);
        ImageEventTracker.getInstance().register(this);
    }

    /**
     * Normalises the window in the given object before storing it. For example, start 1000000 with
     * end 1000000 gets end 1600000, and a play time of 900000 becomes 1000000 with start moved to
     * 400000. So the play time is never before the start.
     */
    public void play(HIKPlayInfo hikPlayInfo) {
        HikLog.info(TAG, "startPlay hikPlayInfo:" + hikPlayInfo.toString());

        long startTime = hikPlayInfo.getStartTime();
        if (hikPlayInfo.getEndTime() <= startTime) {
            hikPlayInfo.setEndTime(startTime + TEN_MINUTES);
        }

        if (hikPlayInfo.getPlayTime() < startTime) {
            hikPlayInfo.setPlayTime(startTime);
            hikPlayInfo.setStartTime(startTime - TEN_MINUTES);
        }

        // The same object is kept and later mutated by playAt, so the caller's HIKPlayInfo changes
        // too.
        this.playInfo = hikPlayInfo;

        timeBar.setSowTime(playInfo.getSowTime());
        timeBar.setCurrentTime(playInfo.getPlayTime());

        RecordSegment recordSegment = new RecordSegment();
        recordSegment.setStartTime(playInfo.getStartTime());
        recordSegment.setEndTime(playInfo.getEndTime());
        timeBar.setRecordSegment(recordSegment);

        backText.setText(hikPlayInfo.getPointName());
        // Every new play resets the speed label and the remembered multiple to 1x.
        multipleSpeedText.setText("1x");
        speedMultiple = 1;

        setPlayTimeEnabled(true);
        setCaptureEnabled(true);
        setMultipleEnabled(true);
        setRecordingEnabled(true);
        setPointEnabled(true);
        setFullScreenEnabled(true);

        // The icon shows pause optimistically. onPlayOtherResult switches it back to play if
        // PLAY_OTHER_PLAY reports a non-zero code.
        pauseIcon.setImageResource(R.drawable.aiot_hikplayer_pause);

        playerWindow.play(hikPlayInfo);
    }

    public void setLandscape() {

        if (activity == null) return;

        // 设置横屏，对应screenOrientation=landscape
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 全屏
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }



    public void setPortrait() {

        if (activity == null) return;

        // 取消全屏
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置竖屏，对应screenOrientation=sensorPortrait
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }




    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_back) {
            //关闭页面
            PlayOtherResult playerResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_BACK);
            playerResult.setCode("0");
            // The back result carries false as its data, and the view then returns itself to
            // portrait and leaves full screen.
            playerResult.setData(false);
            notifyResult(playerResult);


            //显示竖屏
            orientation = Configuration.ORIENTATION_PORTRAIT;
            // applyOrientation runs before updateRecordingUi so the recording pass sees the new
            // orientation and has the final say on visibility.
            applyOrientation();
            updateRecordingUi();

            //全屏退出
            setPortrait();
        }
        else if (id == R.id.ll_recording_button || (id == R.id.tv_recording && recordingLayout.isEnabled())) {

            PlayStatus playStatus = playerWindow.getPlayStatus();
            // Recording starts or ends only while the player reports PLAYING. In any other state
            // the click is ignored.
            if (playStatus == PlayStatus.PLAYING) {

                if (recording) {
                    setRecording(false, false);
                }
                else {

                    setRecording(true, false);
                }
            }
        }
        else if (id == R.id.ll_capture_button) {

            PlayStatus playStatus = playerWindow.getPlayStatus();
            // Capture is allowed while playing, paused or loading. Any other status ignores the
            // click.
            if (playStatus != PlayStatus.PLAYING && playStatus != PlayStatus.PAUSE
                    && playStatus != PlayStatus.LOADING) {
                return;
            }

            String captureFile = playerWindow.captureImage();

            PlayOtherResult playerResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_CAPTURE);

            // An empty file name is reported to the host as a capture with code "-1".
            if (TextUtils.isEmpty(captureFile)) {
                playerResult.setCode("-1");
                notifyResult(playerResult);

            }
            else {
                 //编辑
                playerWindow.pausePlayback();
                HIKPlayerImageEditActivity.start(activity,captureFile,playInfo.getPlayerToken(),orientation,currentTime);

            }
        }
        else if (id == R.id.view_pause_mask) {

            //播放暂停
            togglePlayback();

        }
        //倍数
        else if (id == R.id.ll_multiple_button) {
            toggleSpeed();
        }

        //全屏
        else if (id == R.id.ll_full_screen_button) {

            //开启全屏的通知
            PlayOtherResult playerResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_FULLSCREEN);
            playerResult.setCode("0");
            notifyResult(playerResult);

            //显示横屏
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            applyOrientation();
            updateRecordingUi();

            // 全屏
            setLandscape();

        }
        else if (id == R.id.ll_point_button) {

            //点位
            PlayOtherResult playerResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_POINT);
            playerResult.setCode("0");
            notifyResult(playerResult);
        }
        else if (id == R.id.ll_play_time_button) {
            //选择时间
            PlayOtherResult playerResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_SELECT_TIME);
            playerResult.setCode("0");
            notifyResult(playerResult);
        }
        else if (id == R.id.ll_recording_cancel_button) {
            // A cancel stops recording without sending a recording result.
            setRecording(false, true);
        }

    }

    // 倍速按 1x -> 2x -> 4x -> 8x -> 1x 循环切换
    private void toggleSpeed() {
        PlayStatus playStatus = playerWindow.getPlayStatus();
        if (playStatus != PlayStatus.PLAYING) {
            return;
        }

        PlaybackSpeed currentSpeed = playerWindow.getPlaybackSpeed();
        PlaybackSpeed newSpeed = PlaybackSpeed.NORMAL;
        if (currentSpeed.value == PlaybackSpeed.NORMAL.value) {
            multipleSpeedText.setText("2x");
            newSpeed = PlaybackSpeed.DOUBLE;
            // speedMultiple is set alongside the label so adjustSpeedIfNeeded can restore this
            // choice after a restart.
            speedMultiple = 2;
        }
        else if (currentSpeed.value == PlaybackSpeed.DOUBLE.value) {
            multipleSpeedText.setText("4x");
            newSpeed = PlaybackSpeed.FOUR;
            speedMultiple = 4;
        }
        else if (currentSpeed.value == PlaybackSpeed.FOUR.value) {
            multipleSpeedText.setText("8x");
            newSpeed = PlaybackSpeed.EIGHT;
            speedMultiple = 8;
        }
        else if (currentSpeed.value == PlaybackSpeed.EIGHT.value) {
            multipleSpeedText.setText("1x");
            newSpeed = PlaybackSpeed.NORMAL;
            speedMultiple = 1;
        }

        playerWindow.setPlaybackSpeed(newSpeed);
    }

    // 播放与暂停切换，播放结束时从播放时间重新播放
    private void togglePlayback() {
        PlayStatus playStatus = playerWindow.getPlayStatus();
        if (playStatus == PlayStatus.PLAYING) {
            pauseIcon.setImageResource(R.drawable.aiot_hikplayer_play_arrow);
            playerWindow.togglePlayback();
        }
        else if (playStatus == PlayStatus.PAUSE) {
            pauseIcon.setImageResource(R.drawable.aiot_hikplayer_pause);
            playerWindow.togglePlayback();
        }
        else if (playStatus == PlayStatus.FINISH) {
            playAt(playInfo.getPlayTime());
            pauseIcon.setImageResource(R.drawable.aiot_hikplayer_pause);
        }
    }

    @Override
    public void onPlayProgress(PlayProgressResult playResult) {
        // Progress with a non-zero code is dropped, so the labels keep their last values.
        if (playResult.getCode() != 0) {
            return;
        }
        // The position is epoch milliseconds. It is formatted with the default locale and time
        // zone as the full date label and as the HH:mm:ss recording timer text.
        currentTime = playResult.getPosition();
        //转换播放时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String formattedTime = formatter.format(currentTime);

        SimpleDateFormat recordingFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        recordingTimeText.setText(recordingFormatter.format(currentTime));

        timeText.setText(formattedTime);

        timeBar.setCurrentTime(currentTime);
    }

    @Override
    public void onPlayCallback(PlayCallbackMessage callbackMessage) {

        // When playback finishes, a new twenty-minute window is centred on the old end time. For
        // example, end E gives start E-600000, end E+600000 and play time E, unless E is in the
        // future.
        if (callbackMessage.getStatus() == PlayCallbackStatus.FINISH) {
            playAt(playInfo.getEndTime());
        }
        else if (callbackMessage.getStatus() == PlayCallbackStatus.SUCCESS) {
            // A successful (re)start restores the user's chosen speed.
            adjustSpeedIfNeeded();
        }

    }

    // 重新播放成功后，若之前选了倍速则在后台恢复
    private void adjustSpeedIfNeeded() {
        // Nothing is done unless the player is PLAYING, or while the remembered multiple equals
        // NORMAL's value.
        PlayStatus playStatus = playerWindow.getPlayStatus();
        if (playStatus != PlayStatus.PLAYING) {
            return;
        }

        PlaybackSpeed currentSpeed = playerWindow.getPlaybackSpeed();
        if (speedMultiple == PlaybackSpeed.NORMAL.value) {
            return;
        }

        // The work goes to HikExecutor through ReapplySpeedTask so that the 100 ms pauses in
        // reapplySpeed do not block this callback.
        ReapplySpeedTask runnable = new ReapplySpeedTask(this);
        HikExecutor.getInstance().execute(runnable);
    }

    /**
     * Restores speedMultiple by stepping the player along the 1x, 2x, 4x, 8x cycle. Each step
     * reads the current speed and advances one place, and no label is changed here.
     */
    void reapplySpeed() {

        //用户选中几倍速,就循环到对应的倍速
        int speedCount = (int) (Math.log(speedMultiple) / Math.log(2));
        if (speedCount > 3) {
            speedCount = 3;
        }

        for (int index = 0; index < speedCount; index++) {

            PlaybackSpeed currentSpeed = playerWindow.getPlaybackSpeed();
            PlaybackSpeed newSpeed = PlaybackSpeed.NORMAL;
            if (currentSpeed.value == PlaybackSpeed.NORMAL.value) {
                newSpeed = PlaybackSpeed.DOUBLE;
            }
            else if (currentSpeed.value == PlaybackSpeed.DOUBLE.value) {
                newSpeed = PlaybackSpeed.FOUR;
            }
            else if (currentSpeed.value == PlaybackSpeed.FOUR.value) {
                newSpeed = PlaybackSpeed.EIGHT;
            }
            else if (currentSpeed.value == PlaybackSpeed.EIGHT.value) {
                newSpeed = PlaybackSpeed.NORMAL;
            }
            try {
                // Waits 100 ms before each speed change. An interrupt only cuts a wait short and
                // does not stop the loop.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            playerWindow.setPlaybackSpeed(newSpeed);
        }
    }

    /**
     * Results are dropped silently until setHIKPlayerCallback has supplied a host callback.
     */
    private void notifyResult(PlayOtherResult playerResult) {
        if (callback != null) {
            callback.onPlayOtherResult(playerResult);
        }
    }

    private void notifyLayoutChanged() {
        requestLayout();
        invalidate();
        if (callback != null) {
            callback.onLayoutChanged();
        }
    }

    @Override
    public void onPlayOtherResult(PlayOtherResult otherResult) {
        //除录像查询外，结果都上报给回调
        if (otherResult.getType() != PlayOtherResult.PlayOtherType.PLAY_SERACH_TIME) {
            notifyResult(otherResult);
        }
        //根据结果覆盖修改内部的ui状态
        PlayOtherResult.PlayOtherType playType = otherResult.getType();
        switch (playType) {

            case PLAY_SERACH_TIME:
                // The time bar's history is replaced only for code "0" with a non-empty list. An
                // empty or failed search leaves the previous history in place.
                if (otherResult.getCode().equals("0")) {
                    List list = (List) otherResult.getData();
                    if (list != null && list.size() > 0) {
                        timeBar.setHistoryInfoList(list);
                    }
                }

                break;
            // Playback end switches the icon back to play, so the next tap restarts through
            // togglePlayback's FINISH branch.
            case PLAY_FINISH:
                pauseIcon.setImageResource(R.drawable.aiot_hikplayer_play_arrow);
                break;
            case PLAY_OTHER_PLAY:
                // For play, pause and resume results, the icon is set to match the state the
                // player really reached. A failure also shows a toast with the code.
                if (!otherResult.getCode().equals("0")) {
                    pauseIcon.setImageResource(R.drawable.aiot_hikplayer_play_arrow);
                    String playerStr = "播放异常:" + otherResult.getCode();
                    Toast.makeText(getContext(), playerStr, Toast.LENGTH_SHORT).show();
                }
                else {
                    pauseIcon.setImageResource(R.drawable.aiot_hikplayer_pause);
                }
                break;
            case PLAY_OTHER_PAUSE:
                if (!otherResult.getCode().equals("0")) {
                    pauseIcon.setImageResource(R.drawable.aiot_hikplayer_pause);
                    String playerStr = "暂停异常:" + otherResult.getCode();
                    Toast.makeText(getContext(), playerStr, Toast.LENGTH_SHORT).show();
                }
                else {
                    pauseIcon.setImageResource(R.drawable.aiot_hikplayer_play_arrow);
                }
                break;
            case PLAY_OTHER_RESUME:
                if (!otherResult.getCode().equals("0")) {
                    pauseIcon.setImageResource(R.drawable.aiot_hikplayer_play_arrow);
                    String playerStr = "恢复播放异常:" + otherResult.getCode();
                    Toast.makeText(getContext(), playerStr, Toast.LENGTH_SHORT).show();
                }
                else {
                    pauseIcon.setImageResource(R.drawable.aiot_hikplayer_pause);
                }
                break;
            case PLAY_OTHER_SEEK:
                if (!otherResult.getCode().equals("0")) {
                    String playerStr = "拖拽异常:" + otherResult.getCode();
                    Toast.makeText(getContext(), playerStr, Toast.LENGTH_SHORT).show();
                }
                else {
                    pauseIcon.setImageResource(R.drawable.aiot_hikplayer_pause);
                }
                break;
            case PLAY_OTHER_SPEED:
                // When a speed change fails, the label is rewritten from the player's actual speed
                // so it does not show the speed that was requested.
                if (!"0".equals(otherResult.getCode())) {
                    PlaybackSpeed speed = playerWindow.getPlaybackSpeed();
                    multipleSpeedText.setText(speed.value + "x");

                    String playerStr = "倍数失败:" + otherResult.getCode();
                    Toast.makeText(getContext(), playerStr, Toast.LENGTH_SHORT).show();
                }
                break;
            case PLAY_OTHER_CAPTURE:

                if ("0".equals(otherResult.getCode())) {

                    Toast.makeText(getContext(), "截图成功", Toast.LENGTH_SHORT).show();
                }
                else {
                    String playerStr = "截图失败:" + otherResult.getCode();
                    Toast.makeText(getContext(), playerStr, Toast.LENGTH_SHORT).show();
                }
                break;
            // A failed login leaves the icon on play and shows the code. A successful login
            // changes nothing here.
            case PLAY_OTHER_LOGIN:
                if (!otherResult.getCode().equals("0")) {
                    pauseIcon.setImageResource(R.drawable.aiot_hikplayer_play_arrow);
                    String playerStr = "登录异常:" + otherResult.getCode();
                    Toast.makeText(getContext(), playerStr, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the final picked time acts on playback. Scrolling and scroll-start events are ignored.
     */
    @Override
    public void onTimeScrolling(long time) {
    }

    @Override
    public void onTimeScrollStart(long time) {
    }

    @Override
    public void onTimePicked(long onTimePicked) {


        // Picks are ignored unless the player is playing, paused or loading.
        final PlayStatus currentStatus = playerWindow.getPlayStatus();
        if (currentStatus != PlayStatus.PLAYING && currentStatus != PlayStatus.PAUSE
                && currentStatus != PlayStatus.LOADING) {
            return;
        }
        if (currentStatus == PlayStatus.IDLE) {
            return;
        }


        // 起止时间各留 4000ms 余量，范围内直接 seek，否则按所选时间重新播放
        long startTime = playInfo.getStartTime() + 4000L;
        long endTime = playInfo.getEndTime() - 4000L;
        if (onTimePicked >= startTime && onTimePicked <= endTime) {
            //seek 播放
            playerWindow.seek(onTimePicked);
        }
        else {

            HikLog.info(TAG, "onTimePickedCallback currentTime：" + onTimePicked + " startTime：" + startTime + " endTime：" + endTime);
            playAt(onTimePicked);
        }
    }

    // 以所选时间为中心前后各十分钟重新播放
    private void playAt(long timePicked) {
        if (timePicked > System.currentTimeMillis()) {
            Toast.makeText(getContext(), "播放时间为未来时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // playInfo is mutated here, so play() must have been called first.
        playInfo.setStartTime(timePicked - TEN_MINUTES);
        playInfo.setEndTime(timePicked + TEN_MINUTES);
        playInfo.setPlayTime(timePicked);
        playerWindow.play(playInfo);
    }

    // 非录制中且播放器已就绪时跳转到指定时间
    public void seekTo(long adjustedTimestamp) {
        if (recording) {
            return;
        }
        PlayStatus playStatus = playerWindow.getPlayStatus();
        if (playStatus == PlayStatus.LOADING || playStatus == PlayStatus.IDLE) {
            return;
        }
        playerWindow.seek(adjustedTimestamp);
    }

    /**
     * This host callback receives the forwarded results and the layout-change notices.
     */
    public void setHIKPlayerCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    // 页面暂停时暂停正在进行的播放
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {

        if (playerWindow == null) {
            return;
        }
        PlayStatus playStatus = playerWindow.getPlayStatus();
        if (playStatus == PlayStatus.PLAYING) {
            pauseIcon.setImageResource(R.drawable.aiot_hikplayer_play_arrow);
            playerWindow.togglePlayback();
        }
    }

    //退出当前页面关闭播放器
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

        HikLog.info(TAG, "onDestroy");

        if (playerWindow != null) {
            playerWindow.stop();
        }

    }

    //离开当前页面的时候，主动释放播放
    public void release() {

        HikLog.info(TAG, "release");
        //设置竖屏
        setPortrait();
        if (playerWindow != null) {

            playerWindow.pause();
        }
    }

    //离开当前页面的时候，主动释放播放器
    public void releasePlayer() {
        // Unregistering first ensures no further capture callbacks reach this view once the player
        // is released.
        ImageEventTracker.getInstance().unregister(this);
        if (playerWindow != null) {

            playerWindow.release();
        }
    }

    @Override
    public void onCaptureSuccess(String fileName) {
        // Resumes the playback paused before the edit screen opened, then reports the saved file
        // name with code "0".
        togglePlayback();
        PlayOtherResult playerResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_CAPTURE);
        playerResult.setCode("0");
        playerResult.setData(fileName);
        notifyResult(playerResult);
    }

    @Override
    public void onCaptureFailed(String code, String message) {

        // Also resumes playback, then passes the edit screen's code and message through unchanged.
        togglePlayback();
        PlayOtherResult playerResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_CAPTURE);
        playerResult.setCode(code);
        playerResult.setMessage(message);
        notifyResult(playerResult);
    }

    /**
     * This view is the player window's callback too, but it has nothing to do for the player
     * window's layout changes.
     */
    @Override
    public void onLayoutChanged() {

    }
}
