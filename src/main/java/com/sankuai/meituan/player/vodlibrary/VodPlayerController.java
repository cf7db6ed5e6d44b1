/*
 * Drives one platform MediaPlayer per open URL and renders it into a view that can move between
 * player views. open creates the MediaPlayer, wires its callbacks, applies the settings kept in
 * fields and the current surface, then prepares asynchronously. onPrepared then reports, seeks and
 * plays if asked. Every event goes through notifyEvent, which feeds the statistic before the
 * listener. releaseMediaPlayer is the single teardown behind stop, reset, release and errors: it
 * sends the playback summary and clears the per-URL state. The render view and its surface outlive
 * each MediaPlayer, and the surface callbacks attach it to whichever player is open.
 */
package com.sankuai.meituan.player.vodlibrary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.meituan.mtplayer.streamlake.view.ScaleConst;
import com.sankuai.meituan.mtplayer.streamlake.view.ScaleTextureView;
import com.sankuai.meituan.player.vodlibrary.manager.share.CacheKey;
import com.sankuai.meituan.player.vodlibrary.view.MTVodPlayerView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The player a video view drives: plays one URL on the platform MediaPlayer (player type 3), renders into
 * the MTVodPlayerView it is given and tells its VodPlayListener what happens as event codes: 2013 prepared,
 * 2004 playing, 3001 paused, 2006 ended, 2007/2014 loading start/end, 2003 first frame, 2009 video size
 * (EVT_PARAM1 x EVT_PARAM2, also as a status update), 2019 seek done, a negative code on errors; after a stall
 * 2004 again. Settings made before a URL is open
 * are kept and applied once it is. Each playback is measured by an MTVodPlayerStatistic, which reports to
 * the quality monitor.
 */
public class VodPlayerController implements MTVodPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener,
        TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

    private final Context context;
    private final PlayerConfig config;
    /**
     * Measures each playback: fed by notifyEvent, play and pause, and summarised whenever an open
     * URL is released.
     */
    private final MTVodPlayerStatistic statistic;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null while no URL is open; a fresh instance is made for each URL and released by
     * releaseMediaPlayer.
     */
    private MediaPlayer mediaPlayer;
    private String url;
    /**
     * True from onPrepared until release; it guards the MediaPlayer calls that only a prepared
     * player accepts (isPlaying, getDuration, getCurrentPosition, pause).
     */
    private boolean prepared;
    /**
     * Tells onPrepared whether to start playback. start and an early resume set it; pause and
     * release clear it.
     */
    private boolean playWhenPrepared;
    private VodPlayListener listener;

    private MTVodPlayerView playerView;
    /**
     * A SurfaceView or ScaleTextureView, created for the first player view and then only moved
     * between views.
     */
    private View renderView;
    /**
     * Output taken from the render view's callbacks and kept, so open can attach a MediaPlayer
     * made after the surface appeared.
     */
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private TextView debugView;
    private boolean enableDebugView;
    private Map<String, Object> debugViewInfo;

    private String business;
    private int decodeMode;
    private int displayMode;
    private int cacheMode;
    /**
     * onPrepared seeks only when this is above 0, so the default -1 or 0 starts at the beginning.
     */
    private int startSeekPosition = -1;
    private float speed = 1f;
    /**
     * Below 0 means unset: open then leaves the MediaPlayer's default volume.
     */
    private float volume = -1;
    private boolean looping;
    private int videoWidth;
    private int videoHeight;
    private VideoExtensionInfo videoExtensionInfo;
    /**
     * Maps from setExtensionInfo that are not report requests; these are merged into the common
     * info.
     */
    private final Map<String, Object> extensionInfo = new HashMap<>();
    private final Map<String, String> commonExtras = new HashMap<>();

    public VodPlayerController(Context context, String business, PlayerConfig config) {
        this.context = context.getApplicationContext();
        this.business = business;
        // A null config becomes one with default builder values: a texture view and no share key.
        this.config = config == null ? new PlayerConfig.Builder().build() : config;
        statistic = new MTVodPlayerStatistic(context, this, business);
    }

    public void setPlayListener(VodPlayListener listener) {
        this.listener = listener;
    }

    /** Opens url and prepares it without playing; 0, or an error code when it cannot be opened. */
    public int prepare(String url) {
        return open(url, false);
    }

    /** Plays url, opening it first unless it is the one already open. */
    public int start(String url) {
        return open(url, true);
    }

    /**
     * Shared by prepare and start. Returns ERROR_CODE_2303 for an empty URL or one setDataSource
     * rejects; otherwise it returns 0 at once, and the outcome arrives later in onPrepared or
     * onError.
     */
    private int open(String url, boolean play) {
        if (TextUtils.isEmpty(url)) {
            return MTVodPlayerConstants.ERROR_CODE_2303;
        }
        // The same URL is still open, so the player keeps its state; prepare of that URL does
        // nothing.
        if (mediaPlayer != null && url.equals(this.url)) {
            if (play) {
                // A player handed over to a new view: after start returns, the view hears where it
                // stands (prepared, playing) as it would from a player it opened itself.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a prepared player replays 2013. Otherwise resume sets
                        // playWhenPrepared, and onPrepared reports and plays later. resume on a
                        // prepared, paused player plays it and sends 2004.
                        if (prepared) {
                            notifyPrepared(mediaPlayer);
                        }
                        if (isPlaying()) {
                            notifyEvent(2004, new Bundle());
                        } else {
                            resume();
                        }
                    }
                });
            }
            return 0;
        }
        // Closes any earlier URL first, which also sends that playback's summary.
        releaseMediaPlayer();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, Uri.parse(url));
        } catch (IOException | RuntimeException e) {
            // The unused player is dropped; after releaseMediaPlayer both mediaPlayer and url are
            // null, so nothing is open.
            mp.release();
            return MTVodPlayerConstants.ERROR_CODE_2303;
        }
        // Callbacks are registered before prepareAsync so that no prepared or error callback is
        // missed.
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnInfoListener(this);
        mp.setOnVideoSizeChangedListener(this);
        mp.setOnSeekCompleteListener(this);
        mp.setLooping(looping);
        if (volume >= 0) {
            mp.setVolume(volume, volume);
        }
        // A texture surface takes precedence over a SurfaceHolder. With neither ready yet, the
        // surface callbacks attach the player once one appears.
        if (surface != null) {
            mp.setSurface(surface);
        } else if (surfaceHolder != null) {
            mp.setDisplay(surfaceHolder);
        }
        mediaPlayer = mp;
        this.url = url;
        playWhenPrepared = play;
        // start begins a measured playback; prepare only records the URL, and the later play calls
        // statistic.onResume.
        if (play) {
            statistic.startPlayback(url);
        } else {
            statistic.setUrl(url);
        }
        mp.prepareAsync();
        return 0;
    }

    /**
     * Without an open URL this does nothing; before preparation it only asks onPrepared to play;
     * once prepared it plays unless already playing.
     */
    public void resume() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            playWhenPrepared = true;
        } else if (!mediaPlayer.isPlaying()) {
            play();
        }
    }

    private void play() {
        // Speed 1 is applied too, so a speed set back to 1 while paused takes effect. Before Android 6
        // there are no playback params and a player always runs at speed 1.
        if (speed > 0 && (speed != 1f || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
        mediaPlayer.start();
        // The statistic learns of the resume before 2004 reaches the listener.
        statistic.onResume();
        notifyEvent(2004, new Bundle());
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        // Clearing this stops onPrepared from playing a URL that was paused while still preparing;
        // 3001 is sent even then.
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        statistic.onPause();
        notifyEvent(3001, new Bundle());
    }

    /** Ends playback and closes the URL; the next start opens it again. */
    public void stop(boolean clearLastFrame) {
        // The render view and its surface stay attached, so a later start renders into them again.
        releaseMediaPlayer();
    }

    public void reset() {
        releaseMediaPlayer();
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        // Also removes the render view and debug board from the player view they sit in.
        setPlayerView(null);
    }

    private void releaseMediaPlayer() {
        // The summary is sent only while a URL is open; url is cleared below, so repeated releases
        // report once.
        if (url != null) {
            statistic.reportPlaybackSummary();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        url = null;
        prepared = false;
        playWhenPrepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before notifyPrepared so a listener reading getDuration or isPlaying in its 2013
        // handler gets real values.
        prepared = true;
        notifyPrepared(mp);
        // A start position counts as buffering for the statistic, and its completion arrives as
        // 2019. For example, setStartSeekPosition(5000) seeks to 5000 ms right after 2013, and
        // play follows without waiting for the seek.
        if (startSeekPosition > 0) {
            statistic.onBufferingStart();
            mp.seekTo(startSeekPosition);
        }
        if (playWhenPrepared) {
            play();
        }
    }

    private void notifyPrepared(MediaPlayer mp) {
        Bundle bundle = new Bundle();
        // Duration in milliseconds, as the platform player reports it.
        bundle.putInt(MTVodPlayerConstants.KEY_PLAY_DURATION_MS, mp.getDuration());
        notifyEvent(2013, bundle);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyEvent(2006, new Bundle());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The platform's extra code (e.g. MEDIA_ERROR_IO -1004) says more than what; both become negative.
        int code = -Math.abs(extra != 0 ? extra : what);
        Bundle bundle = new Bundle();
        bundle.putString(MTVodPlayerConstants.KEY_MSG, "what=" + what + ", extra=" + extra);
        notifyEvent(code, bundle);
        // The listener hears the error before the state is cleared. Returning true marks it
        // handled, so the platform does not call onCompletion afterwards.
        releaseMediaPlayer();
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            notifyEvent(2007, new Bundle());
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            notifyEvent(2014, new Bundle());
            // A stall while paused ends with 2014 alone; only a player that is running again hears
            // 2004.
            if (isPlaying()) {
                // playback goes on after the stall
                notifyEvent(2004, new Bundle());
            }
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            notifyEvent(2003, new Bundle());
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Lets the texture view scale to the new aspect ratio; a SurfaceView gets no size.
        if (renderView instanceof ScaleTextureView) {
            ((ScaleTextureView) renderView).setVideoSize(width, height);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(MTVodPlayerConstants.KEY_PARAM1, width);
        bundle.putInt(MTVodPlayerConstants.KEY_PARAM2, height);
        bundle.putString(MTVodPlayerConstants.KEY_MSG, width + "x" + height);
        notifyEvent(2009, bundle);
        Bundle status = new Bundle();
        status.putInt(MTVodPlayerConstants.KEY_VIDEO_WIDTH, width);
        status.putInt(MTVodPlayerConstants.KEY_VIDEO_HEIGHT, height);
        // Size also goes out as a status snapshot, to the statistic first and then to the
        // listener.
        statistic.onNetStatus(this, status);
        if (listener != null) {
            listener.onStatusUpdate(this, status);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        notifyEvent(2019, new Bundle());
    }

    private void notifyEvent(int code, Bundle bundle) {
        // The statistic records each event before the listener runs, so it has counted the event
        // even if the listener releases the player in response.
        statistic.onPlayerEvent(this, code, bundle);
        if (listener != null) {
            listener.onPlayEvent(this, code, bundle);
        }
    }

    /** Moves the render surface (and debug board) into view; null takes them out of the old one. */
    public void setPlayerView(MTVodPlayerView view) {
        // Detach from the previous parent first, since a view can have only one parent.
        if (renderView != null && renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        if (debugView != null && debugView.getParent() instanceof ViewGroup) {
            ((ViewGroup) debugView.getParent()).removeView(debugView);
        }
        playerView = view;
        if (view != null) {
            // Created once; which kind depends on config, fixed when the first view is attached.
            if (renderView == null) {
                if (config.isUseSurfaceHolder()) {
                    SurfaceView surfaceView = new SurfaceView(view.getContext());
                    surfaceView.getHolder().addCallback(this);
                    renderView = surfaceView;
                } else {
                    ScaleTextureView textureView = new ScaleTextureView(view.getContext());
                    textureView.setSurfaceTextureListener(this);
                    // Carries over a size known from an earlier playback, so a reattached view
                    // scales at once.
                    textureView.setVideoSize(videoWidth, videoHeight);
                    renderView = textureView;
                }
                // Applies the display mode kept before a render view existed.
                setDisplayMode(displayMode);
            }
            // Index 0 keeps the video under the view's other children, including the debug board
            // added later.
            view.addView(renderView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateDebugView();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A MediaPlayer opened later picks this surface up in open.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the surface is released. Returning true lets the
        // TextureView release its SurfaceTexture.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept for open, which attaches it when no texture surface is set.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /** 0 fills the view, cropping the video; 1 fits the whole video into it. */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        // Any other value than 1 crops to fill; a SurfaceView ignores the mode, but it is kept for
        // a texture view made later.
        if (renderView instanceof ScaleTextureView) {
            ((ScaleTextureView) renderView).setVideoScalingMode(displayMode == 1
                    ? ScaleConst.VideoScaleMode.VIDEO_SCALING_MODE_SCALE_TO_FIT
                    : ScaleConst.VideoScaleMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    /** The platform player picks its decoder itself; the mode is reported with the statistics. */
    public void setDecodeMode(int decodeMode) {
        this.decodeMode = decodeMode;
        statistic.setForceUseDecoder(decodeMode);
    }

    /** The platform player streams without a local cache; the mode is reported with the common info. */
    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** Where playback begins once the URL is prepared. */
    public void setStartSeekPosition(int position) {
        startSeekPosition = position;
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
        // Applied at once only while playing; otherwise play applies the stored speed when
        // playback starts.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void setVideoExtensionInfo(VideoExtensionInfo info) {
        videoExtensionInfo = info;
    }

    /**
     * A map that asks to be reported (MTLIVE_NEED_REPORT) is a playback event for the statistics; any other
     * map adds to the common info.
     */
    public void setExtensionInfo(Map<String, Object> info) {
        if (info == null) {
            return;
        }
        statistic.setExtensionInfo(info);
        // The statistic sees every map; only maps without KEY_LIVE_NEED_REPORT set to Boolean.TRUE
        // become common info.
        if (!Boolean.TRUE.equals(info.get(MTVodPlayerConstants.KEY_LIVE_NEED_REPORT))) {
            extensionInfo.putAll(info);
        }
    }

    /** Tags of every statistics report, and part of the common info. */
    public void setCommonExtras(Map<String, String> extras) {
        if (extras != null) {
            // Extras accumulate across calls, and the statistic receives a copy of all of them so
            // far.
            commonExtras.putAll(extras);
            statistic.setExtraTags(new HashMap<>(commonExtras));
        }
    }

    public Map<String, Object> getVideoCommonInfo() {
        // Later puts win: commonExtras, then extensionInfo, then the video's extension info, then
        // the fixed keys. A "business" extra is therefore always replaced by the field.
        Map<String, Object> info = new HashMap<>(commonExtras);
        info.putAll(extensionInfo);
        if (videoExtensionInfo != null) {
            info.putAll(videoExtensionInfo.getExtensionInfo());
        }
        info.put(MTVodPlayerConstants.KEY_COMMON_PLAYER_TYPE, MTVodPlayerConstants.PLAYER_NAME_ANDROID_VOD);
        info.put(MTVodPlayerConstants.KEY_COMMON_RESOLUTION, videoWidth + "x" + videoHeight);
        info.put(MTVodPlayerConstants.KEY_COMMON_DECODER_TYPE, decodeMode);
        info.put("business", business);
        info.put("cacheMode", cacheMode);
        return info;
    }

    /** Only debuggable builds may show the debug board. */
    public boolean getAllowShowDebugBoard() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setEnableDebugView(boolean enable) {
        enableDebugView = enable;
        updateDebugView();
    }

    public boolean isDebugViewVisible() {
        return debugView != null && debugView.getParent() != null && debugView.getVisibility() == View.VISIBLE;
    }

    public void setDebugViewInfo(Map<String, Object> info) {
        debugViewInfo = info;
        updateDebugView();
    }

    private void updateDebugView() {
        // Shown only when enabled, attached to a view and in a debuggable build.
        boolean show = enableDebugView && playerView != null && getAllowShowDebugBoard();
        if (show && debugView == null) {
            debugView = new TextView(playerView.getContext());
        }
        if (debugView == null) {
            return;
        }
        // Added last, so it lies above the render view at index 0.
        if (show && debugView.getParent() == null) {
            playerView.addView(debugView);
        }
        // When not shown the board is hidden, not removed; its text is still refreshed.
        debugView.setVisibility(show ? View.VISIBLE : View.GONE);
        StringBuilder text = new StringBuilder();
        // Values in debugViewInfo override common info under the same key.
        Map<String, Object> info = getVideoCommonInfo();
        if (debugViewInfo != null) {
            info.putAll(debugViewInfo);
        }
        for (Map.Entry<String, Object> entry : info.entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        debugView.setText(text);
    }

    /** The frame on screen, when the video renders into a texture. */
    public Bitmap getVideoBitmap() {
        // Null for a SurfaceView, which offers no bitmap.
        return renderView instanceof ScaleTextureView ? ((ScaleTextureView) renderView).getVideoBitmap() : null;
    }

    /** Puts this player into the shared players under key, for the next view that asks for it. */
    public void attachCache(CacheKey key) {
        // The player stays open; obtainPlayer removes it again for a config with a matching share
        // key.
        CacheManager.share(key, this);
    }

    public boolean isPlaying() {
        // The prepared check keeps isPlaying from being called on a player that is still
        // preparing.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getPlayerType() {
        // 3 is the Android MediaPlayer in MTVodPlayer's numbering.
        return 3;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public Map<String, Object> getStats() {
        Map<String, Object> stats = new HashMap<>();
        stats.put(MTVodPlayerConstants.KEY_VIDEO_WIDTH, videoWidth);
        stats.put(MTVodPlayerConstants.KEY_VIDEO_HEIGHT, videoHeight);
        stats.put(MTVodPlayerConstants.KEY_PLAY_PROGRESS_MS, getCurrentPosition());
        stats.put(MTVodPlayerConstants.KEY_PLAY_DURATION_MS, getDuration());
        return stats;
    }
}
