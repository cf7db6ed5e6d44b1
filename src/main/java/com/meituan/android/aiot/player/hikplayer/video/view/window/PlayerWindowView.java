/*
 * Shows one video playback window: a texture surface with a loading spinner, error text, zoom
 * label and background drawn over it. Public methods pass play, pause, seek, speed and capture
 * requests to a PlayViewModel and switch the overlays to match. Three LiveData observers are
 * registered on attach and removed on detach; they relay results to an optional PlayerCallback and
 * update the overlays. Surface callbacks hand surfaces to the view model, pausing or stopping
 * playback when a surface goes away. Digital zoom installs listeners on the texture view that
 * forward display rectangles to the view model and show the current scale.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;

import com.meituan.android.aiot.player.hikplayer.R;
import com.meituan.android.aiot.player.hikplayer.log.HikLog;
import com.meituan.android.aiot.player.hikplayer.util.HikSdkHelper;
import com.meituan.android.aiot.player.hikplayer.video.bean.HIKPlayInfo;
import com.meituan.android.aiot.player.hikplayer.video.bean.HIKPlaybackHistoryInfo;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayCallbackMessage;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayOtherResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayProgressResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayStatus;
import com.meituan.android.aiot.player.hikplayer.video.model.PlaybackSpeed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;

/**
 * The shown code registers only the texture listener, in onAttachedToWindow, so the SurfaceHolder
 * methods run only if the holder callback is added somewhere else.
 */
public class PlayerWindowView extends WindowItemView implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

    private static final String TAG = "PlayerWindowView";

    private ProgressBar loadingView;

    private View windowBg;

    /**
     * errorText shows both failure messages and the end-of-playback text.
     */
    private AppCompatTextView errorText, zoomText;

    private PlayTextureView textureView;

    private PlayViewModel viewModel;

    private PlayerCallback playerCallback;

    private List<HIKPlaybackHistoryInfo> playbackHistory;

    /**
     * True while zoom listeners are installed on the texture view; only toggleZoom changes it.
     */
    private boolean zoomed = false;

    private boolean scaleEnabled = false;

    private long startOffset = 0;

    private boolean loading = false;

    /**
     * While false, isTimeInHistory treats every position as recorded. A search-time result sets
     * it, and play() clears it.
     */
    private volatile boolean searching = false;

    /**
     * Last position from a progress result with code 0, compared against the start and end times
     * of the history segments.
     */
    private long searchTime = 0;

    /**
     * Every progress result goes to the callback, failures included, but only a code of 0 updates
     * searchTime.
     */
    private final Observer<PlayProgressResult> timeObserver = new Observer<PlayProgressResult>() {

        @Override
        public void onChanged(PlayProgressResult seekTime) {
            if (playerCallback != null) {
                playerCallback.onPlayProgress(seekTime);
            }
            if (seekTime.getCode() == 0) {
                searchTime = seekTime.getPosition();
            }
        }
    };

    private final Observer<PlayOtherResult> otherObserver = new Observer<PlayOtherResult>() {

        @Override
        public void onChanged(PlayOtherResult otherResult) {
            if (playerCallback != null) {
                playerCallback.onPlayOtherResult(otherResult);
            }
            PlayOtherResult.PlayOtherType type = otherResult.getType();
            switch (type) {
                case PLAY_OTHER_PARAM:
                case PLAY_OTHER_LOGIN:
                case PLAY_OTHER_PLAY:
                    String code = otherResult.getCode();
                    // Result codes are strings and "0" means success; any other code shows the
                    // message and code joined by a colon.
                    if (!"0".equals(code)) {
                        showError(otherResult.getMessage() + ":" + otherResult.getCode());
                    }
                    break;
                // Any search-time result sets searching, even a failed one. playbackHistory is not
                // cleared here or in play(), so a failed search keeps whatever list an earlier
                // search left.
                case PLAY_SERACH_TIME:
                    searching = true;
                    if ("0".equals(otherResult.getCode())) {
                        // Unchecked cast: the data of a successful search result must be a list of
                        // HIKPlaybackHistoryInfo.
                        playbackHistory = (List<HIKPlaybackHistoryInfo>) otherResult.getData();
                    }
                    break;
            }
        }
    };

    private final Observer<PlayCallbackMessage> statusObserver = new Observer<PlayCallbackMessage>() {
        @Override
        public void onChanged(PlayCallbackMessage messageResult) {
            if (messageResult == null) {
                return;
            }
            // Statuses other than these four leave the overlays and callback untouched.
            switch (messageResult.getStatus()) {
                case SUCCESS:
                    // Code "1" hides only the spinner and leaves the background and text as they
                    // are; any other success code clears every overlay.
                    if ("1".equals(messageResult.getCode())) {
                        loadingView.setVisibility(View.INVISIBLE);
                    } else {
                        hideAll();
                    }
                    loading = false;
                    if (playerCallback != null) {
                        playerCallback.onPlayCallback(messageResult);
                    }
                    break;
                case FINISH:
                    loading = false;
                    showPlaybackEnd();

                    if (playerCallback != null) {
                        playerCallback.onPlayCallback(messageResult);
                    }
                    break;
                // Failure statuses change no overlay; only the callback learns of them.
                case EXCEPTION:
                case FAILED:
                    loading = false;
                    if (playerCallback != null) {
                        playerCallback.onPlayCallback(messageResult);
                    }
                    break;
            }
        }
    };


    //获取实例化对象
    public PlayerWindowView(Context context) {
        this(context, null);
    }

    public PlayerWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        // The view model is created before inflation, so it already exists when listeners and
        // observers are set up.
        viewModel = new PlayViewModel();
        viewModel.context = getContext();
        setBackground(null);
        LayoutInflater.from(getContext()).inflate(R.layout.aiot_hikplayer_view_play_window, this, true);
        textureView = findViewById(R.id.textureView);
        textureView.setVisibility(View.VISIBLE);
        loadingView = findViewById(R.id.loadingView);
        // Tints the spinner white so it stays visible against the window background.
        loadingView.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        errorText = findViewById(R.id.errorText);
        zoomText = findViewById(R.id.zoomText);
        windowBg = findViewById(R.id.windowBg);
        initListeners();
    }

    private void initListeners() {
        // Opening digital zoom does something only while playing.
        setOnOpenDigitalZoomListener(() -> zoomIfPlaying());
    }

    final void zoomIfPlaying() {
        if (viewModel.getStatus() == PlayStatus.PLAYING) {
            toggleZoom();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        textureView.setSurfaceTextureListener(this);
        // observeForever is not tied to a lifecycle, so each observer must be removed in
        // onDetachedFromWindow or the LiveData keeps holding this view.
        viewModel.callbackLiveData.observeForever(statusObserver);
        viewModel.progressLiveData.observeForever(timeObserver);
        viewModel.otherResultLiveData.observeForever(otherObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        viewModel.callbackLiveData.removeObserver(statusObserver);
        viewModel.progressLiveData.removeObserver(timeObserver);
        viewModel.otherResultLiveData.removeObserver(otherObserver);
    }

    //实时抓拍实现方法

    /**
     * 对播放画面进行截图
     *
     * @return 图片地址
     */
    public String captureImage() {
        // Returns the absolute path of a JPEG saved at quality 80, or "" if no frame bitmap is
        // available or writing fails. The bitmap is recycled afterwards, so it must not be used
        // after this call.
        String path = HikSdkHelper.createCapturePath(getContext());
        String sPhotoPath = "";
        Bitmap bmp = textureView.getVideoBitmap();
        if (bmp != null) {
            FileOutputStream fos = null;
            try {
                File dir = new File(getContext().getFilesDir(), "HIKPlayerImage");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File filePhotoPath = new File(path);//图片路径
                fos = new FileOutputStream(filePhotoPath);
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);//压缩成Jpeg格式
                fos.flush();
                sPhotoPath = filePhotoPath.getAbsolutePath();
            } catch (Exception ex) {
                HikLog.d(TAG, "captureUrl error", ex);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        HikLog.d(TAG, "captureUrl close error", ex);
                    }
                }
                if (bmp != null) bmp.recycle();
            }
        }
        return sPhotoPath;
    }

    /**
     * Reports whether searchTime lies inside a recorded segment, with both ends inclusive. For a
     * segment from 100 to 200, a searchTime of 200 matches and 201 does not. An empty or null
     * history gives false once a search has happened.
     */
    private boolean isTimeInHistory() {
        if (!searching) {
            return true;
        }
        if (playbackHistory == null || playbackHistory.size() == 0) {
            return false;
        }
        for (HIKPlaybackHistoryInfo playbackHistoryInfo : playbackHistory) {
            if (playbackHistoryInfo.getStartTime() <= searchTime && playbackHistoryInfo.getEndTime() >= searchTime) {
                return true;
            }
        }
        return false;
    }


    /**
     * Each overlay method sets all four views, so the last one called fully decides what is
     * visible.
     */
    public void showWindowBg() {
        windowBg.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        zoomText.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        windowBg.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        zoomText.setVisibility(View.INVISIBLE);
    }

    private void hideAll() {
        windowBg.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        zoomText.setVisibility(View.INVISIBLE);
    }

    private void showError(String errorString) {
        windowBg.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorString);
        loadingView.setVisibility(View.INVISIBLE);
        zoomText.setVisibility(View.INVISIBLE);
    }

    private void showPlaybackEnd() {
        windowBg.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        // Picks between the plain end message and the one saying no recording exists at the last
        // reported position.
        if (isTimeInHistory()) {
            errorText.setText("回放结束");
        } else {
            errorText.setText("回放结束,无录像文件");
        }
        loadingView.setVisibility(View.INVISIBLE);
        zoomText.setVisibility(View.INVISIBLE);
    }

    public PlayStatus getPlayStatus() {
        return viewModel.getStatus();
    }

    public PlaybackSpeed getPlaybackSpeed() {
        return viewModel.getPlaybackSpeed();
    }

    public void setPlayerCallback(PlayerCallback callback) {
        this.playerCallback = callback;
    }

    public void play(final HIKPlayInfo hikPlayInfo) {
        showLoading();
        // Clearing searching makes this session end with the plain message until a new search
        // result arrives.
        searching = false;
        viewModel.play(hikPlayInfo);
    }

    public void pause() {
        // Zoom is switched off before pausing or stopping, so the zoom listeners are removed.
        pauseZoom();
        viewModel.pausePlayback();
    }

    public void stop() {
        pauseZoom();
        viewModel.stopPlay();
    }

    /**
     * Plays the view model's last play info again; does nothing if nothing has been played.
     */
    private void replay() {
        if (viewModel.playInfo == null) {
            return;
        }
        showLoading();
        viewModel.play(viewModel.playInfo);
    }

    public String getPlayUrl() {
        // Returns the view model's capture result, not the file written by captureImage.
        return viewModel.capturePicture();
    }

    public void toggleZoom() {
        if (!zoomed) {
            // Entering zoom installs the rectangle and scale listeners and starts the label at
            // "1.0X". Leaving zoom removes both listeners and hides the label.
            textureView.setOnZoomListener((initRect, displayRect) -> setDisplayRect(initRect, displayRect));
            // The "0.0" pattern keeps one decimal place, so a scale of 2 shows "2.0X" and 1.5
            // shows "1.5X".
            DecimalFormat format = new DecimalFormat("0.0");
            textureView.setOnZoomScaleListener(scale -> updateZoomText(format, scale));
            zoomed = true;
            zoomText.setVisibility(View.VISIBLE);
            zoomText.setText(MessageFormat.format("{0}X", format.format(1D)));
        } else {
            zoomed = false;
            zoomText.setVisibility(View.INVISIBLE);
            textureView.setOnZoomListener(null);
            textureView.setOnZoomScaleListener(null);
        }
    }

    private void setDisplayRect(Rect initRect, Rect displayRect) {
        viewModel.onDisplayRectChanged(initRect, displayRect);
    }

    private void updateZoomText(DecimalFormat format, float scale) {
        // Pinching below 1x leaves zoom and hides the label; scales under 1 never update the text.
        if (scale < 1 && zoomed) {
            toggleZoom();
        }
        if (scale >= 1) {
            zoomText.setText(MessageFormat.format("{0}X", format.format(scale)));
        }
    }


    public void togglePlayback() {
        // Any status other than PLAYING, including loading or stopped, leads to a resume attempt.
        if (viewModel.getStatus() == PlayStatus.PLAYING) {
            viewModel.pausePlayback();
        } else {
            viewModel.resumePlayback();
        }
    }

    public boolean pausePlayback() {
        // Hides the spinner so a pause during loading does not leave it spinning.
        loadingView.setVisibility(View.INVISIBLE);
        return viewModel.pausePlayback();
    }

    public boolean resumePlayback() {
        return viewModel.resumePlayback();
    }

    public void setPlaybackSpeed(PlaybackSpeed speed) {
        viewModel.setPlaybackSpeed(speed);
    }

    public void seek(long startTime) {
        // Shows only the spinner; the next SUCCESS status hides it again.
        loadingView.setVisibility(View.VISIBLE);
        viewModel.seekPlayback(startTime);
    }

    //获取总流量
    public long getTotalTraffic() {
        return viewModel.getPlayFlag();
    }

    //获取OSD时间
    public long getOSDTime() {
        return viewModel.getOsdTime();
    }


    /**
     * Leaves zoom only if it is on, because toggleZoom would otherwise turn it on.
     */
    private void pauseZoom() {
        if (zoomed) {
            toggleZoom();
        }
    }

    @Override
    public boolean isZoomed() {
        return zoomed;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        viewModel.setSurface(holder, false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        viewModel.setSurface(holder, false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        viewModel.setSurface(holder, true);
        // When the surface goes away during playback or loading, playback is paused rather than
        // stopped.
        if (viewModel.getStatus() == PlayStatus.PLAYING || viewModel.getStatus() == PlayStatus.LOADING) {
            pausePlayback();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        viewModel.setSurfaceTexture(surface, false);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        viewModel.setSurfaceTexture(surface, true);
        // Playback is stopped because its render target is gone; returning true lets the
        // TextureView release the SurfaceTexture itself.
        viewModel.stopPlay();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Hands the texture to the view model again on every frame update.
        viewModel.setSurfaceTexture(surface, false);
    }


    public void release() {
        // Releases the view model's player resources; this view does not release them on detach.
        viewModel.release();
    }
}
