/*
 * Wraps a pooled video player in a FrameLayout and turns its numeric play events into the state
 * codes of IPlayerStateCallback. The player is obtained lazily from CacheManager on the first
 * start() or prepare(), through setupPlayer. Settings made earlier are kept in fields or pending
 * lists and replayed there, and each later setupPlayer call re-applies the stored settings.
 * playListener receives player events and passes most of them to notifyStatus, which records the
 * new state and informs the callback. start() and prepare() read that state to choose between
 * starting, resuming or doing nothing, and the player view can be parked in standbyPlayerView
 * until the next setupPlayer reattaches it.
 */
package com.sankuai.meituan.shortvideocore.mrn;

import static com.sankuai.meituan.shortvideocore.mrn.MTVodVideoView.IPlayerStateCallback.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.mtplayer.video.PlayerType;
import com.meituan.android.mtplayer.video.callback.PlayerViewCallback;
import com.sankuai.meituan.mtliveqos.LiveQos;
import com.sankuai.meituan.mtliveqos.common.QosConfig;
import com.sankuai.meituan.player.vodlibrary.CacheManager;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;
import com.sankuai.meituan.player.vodlibrary.PlayerConfig;
import com.sankuai.meituan.player.vodlibrary.VideoExtensionInfo;
import com.sankuai.meituan.player.vodlibrary.VodPlayListener;
import com.sankuai.meituan.player.vodlibrary.VodPlayerController;
import com.sankuai.meituan.player.vodlibrary.manager.share.CacheKey;
import com.sankuai.meituan.player.vodlibrary.manager.share.ShareKey;
import com.sankuai.meituan.player.vodlibrary.view.MTVodPlayerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTVodVideoView extends FrameLayout {

    private static final String TAG = "MTVodVideoView";

    private boolean isInitialized;
    /**
     * Last state passed to notifyStatus, one of the IPlayerStateCallback constants; start and
     * prepare branch on it.
     */
    private int state = STATE_IDLE;
    private String dataSource;
    private VodPlayerController player;
    private int displayMode;
    private PlayerViewCallback mtCallback;
    /**
     * Extension maps set before the player exists; applyPendingExtensions sends them in insertion
     * order once the player is created, then swaps in an empty list.
     */
    private List<HashMap<String, Object>> pendingExtensions = new ArrayList<>();
    private List<HashMap<String, String>> pendingCommonExtras = new ArrayList<>();

    private VideoExtensionInfo videoExtensionInfo;
    private boolean looping = false;
    /**
     * A value of -1 means not set: setupPlayer re-applies volume only when at least 0, the seek
     * position only when at least 0, and the speed only when above 0.
     */
    private float volume = -1;
    private int startSeekPosition = -1;
    private float playSpeed = -1;
    private String businessId;
    /**
     * Appended to businessId to form the key passed to obtainPlayer, e.g. businessId feed with
     * _system gives feed_system.
     */
    private String playerTypeSuffix = "";// 空或 _system
    private MTVodPlayerView playerView;
    // 待销毁的player view
    private MTVodPlayerView standbyPlayerView;
    private boolean hasPrepared;
    /**
     * Applied at player creation only when above 0, while setDecodeMode forwards any value to an
     * existing player.
     */
    private int decodeMode;
    private boolean useSurfaceHolder;

    private String originVideoUrl;
    private String pageRootTag;
    /**
     * Time of the last bitmap request that reached the player; getVideoBitmap uses it to throttle
     * grabs.
     */
    private long lastBitmapTime;

    public MTVodVideoView(@NonNull Context context) {
        super(context);
        // Every constructor creates the VideoExtensionInfo that setVideoExtensionInfo merges into
        // and that start and prepare hand to the player.
        initPlayerInfo();
    }

    public MTVodVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayerInfo();
    }

    public MTVodVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayerInfo();
    }

    /**
     * Creates the player on first use and re-applies stored settings on every call. Player options
     * (surface holder, share key, decode mode, debug view) are read only while player is null, so
     * they must be set before the first start or prepare.
     */
    private void setupPlayer(Context context) {
        if (context != null && player == null) {
            String biz = businessId;
            if (!TextUtils.isEmpty(playerTypeSuffix)) {
                biz = biz + playerTypeSuffix;
            }
            PlayerConfig.Builder option = new PlayerConfig.Builder();
            option.setUseSurfaceHolder(useSurfaceHolder);
            // The share key pairs businessId, without the type suffix, with videoId; with no
            // videoId, no share key is set.
            if (!TextUtils.isEmpty(videoId)) {
                option.setShareKey(new ShareKey(businessId, videoId));
            }
            player = CacheManager.obtainPlayer(context, biz, option.build());
            if (decodeMode > 0) {
                player.setDecodeMode(decodeMode);
            }
            // Queued extension maps and common extras are flushed right after creation, so they
            // reach the player in the order they were set.
            applyPendingExtensions();
            applyPendingCommonExtras();
            // createPlayerView drops every existing child of this layout and adds a full-size
            // player view.
            playerView = createPlayerView(context);
            player.setPlayerView(playerView);
            if (enableDebugView) {
                player.setEnableDebugView(true);
            }
        }
        // Covers a player whose view was parked: the standby view goes back onto the same player
        // instead of a new view being created.
        if (playerView == null && standbyPlayerView != null) {
            playerView = standbyPlayerView;
            player.setPlayerView(playerView);
            standbyPlayerView = null;
        }
        // The listener, looping and display mode are applied on every call, even when the player
        // already existed; seek position, speed and volume are applied only when they were set.
        registerPlayerListener();
        if (startSeekPosition >= 0) {
            setStartSeekPosition(startSeekPosition);
        }
        if (playSpeed > 0) {
            setPlaySpeed(playSpeed);
        }
        if (volume >= 0) {
            setVolume(volume, volume);
        }
        setLooping(looping);
        setDisplayMode(displayMode);
    }

    private void initPlayerInfo() {
        videoExtensionInfo = new VideoExtensionInfo();
    }

    public void setDecodeMode(int decodeMode) {
        this.decodeMode = decodeMode;
        if (player != null) {
            player.setDecodeMode(decodeMode);
        }
    }

    /**
     * Read only when setupPlayer builds the player options, so a change after creation does not
     * affect the current player.
     */
    public void setUseSurfaceHolder(boolean useSurfaceHolder) {
        this.useSurfaceHolder = useSurfaceHolder;
    }

    /**
     * Maps player event codes to state changes, and codes not listed are only logged. Each branch
     * that changes state goes through notifyStatus, so state matches what the callback was told.
     */
    private final VodPlayListener playListener = new VodPlayListener() {

        @Override
        public void onStatusUpdate(MTVodPlayer mtVodPlayer, Bundle bundle) {
            Log.d(TAG, "Current status:" + bundle.toString());
        }

        @Override
        public void onPlayEvent(MTVodPlayer mtVodPlayer, int code, Bundle bundle) {
            // Any negative code is an error, and the code is copied into both fields of ErrorInfo.
            if (code < 0) {
                ErrorInfo info = new ErrorInfo();
                info.what = code;
                info.extra = code;
                notifyStatus(STATE_ERROR, info);
            } else if (code == 2013) {
                setHasPrepared(true);
                notifyStatus(STATE_PREPARED, null);
            } else if (code == 2004) {
                notifyStatus(STATE_PLAYING, null);
            } else if (code == 2007) {
                if (state == STATE_PAUSED) {
                    notifyStatus(STATE_BUFFER_END, null);
                } else if (state == STATE_PLAYING) {
                    notifyStatus(STATE_BUFFERING, null);
                }
            } else if (code == 3011) {
                if (playStateCallback != null) {
                    playStateCallback.onEvent(code, bundle);
                }
            } else if (code == 2006) {
                notifyStatus(STATE_COMPLETED, null);
            } else if (code == 2009) {
                if (sizeChangedListener != null) {
                    // Width and height come from EVT_PARAM1 and EVT_PARAM2 of the bundle.
                    sizeChangedListener.onVideoSizeChanged(MTVodVideoView.this, bundle.getInt("EVT_PARAM1"), bundle.getInt("EVT_PARAM2"));
                }
            } else if (code == 2103) {
                // The bundle's EVT_ID fills both fields; a missing bundle or a failed read leaves
                // both at 0.
                ErrorInfo info = new ErrorInfo();
                try {
                    if (bundle != null) {
                        info.what = bundle.getInt("EVT_ID");
                        info.extra = bundle.getInt("EVT_ID");
                    }
                } catch (Throwable ignore) {
                }
                notifyStatus(STATE_BUFFER_PROGRESS, info);
            } else if (code == 2003) {
                notifyStatus(STATE_RENDER_START, null);
            } else if (code == 2014) {
                bundle.getLong("EVT_PARAM1", -1);
                if (playStateCallback != null) {
                    playStateCallback.onEvent(code, bundle);
                }
            } else if (code == 2019) {
                if (playStateCallback != null) {
                    playStateCallback.onStateError(STATE_SEEK_COMPLETE, (ErrorInfo) null);
                }
            } else if (code == 3001) {
                notifyStatus(STATE_PAUSED, null);
            }
            // Code 2005 is left out of the debug log.
            if (code != 2005) {
                Log.d(TAG, "receive event: " + code + ", param: " + bundle + ",hashcode = " + MTVodVideoView.this.hashCode());
            }

        }
    };

    /**
     * 注册播放器事件监听
     */
    private void registerPlayerListener() {
        // Called from each setupPlayer, so the same listener is set again when a cached player is
        // reused.
        if (player != null) {
            player.setPlayListener(playListener);
        }
    }

    /**
     * When QoS monitoring is off, calls within 5000 ms of the last grab return null; e.g. a grab
     * at t=10000 ms blocks a call at 13000 ms, while one at 15000 ms goes through. With monitoring
     * on, every call reaches the player, and the time is recorded only when a player exists.
     */
    public Bitmap getVideoBitmap() {
        long now = System.currentTimeMillis();
        if (!isQosMonitorEnabled()) {
            if (now - lastBitmapTime < 5 * 1000) {
                return null;
            }
        }

        if (player != null) {
            lastBitmapTime = now;
            return player.getVideoBitmap();
        }
        return null;
    }

    /**
     * Returns false when LiveQos has no config.
     */
    public static boolean isQosMonitorEnabled() {
        QosConfig config = LiveQos.getConfig();
        if (config == null) {
            return false;
        } else {
            return config.isMonitorEnabled();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Stores the new state before calling onStateError, so getState inside the callback already
     * returns it; errorInfo is null except for errors and buffer progress.
     */
    private void notifyStatus(int state, ErrorInfo errorInfo) {
        Log.i(TAG, "notifyStatus: fromStatus = " + this.state + " -- mState = " + state + " -- hashCode = " + hashCode());
        this.state = state;
        if (playStateCallback != null) {
            playStateCallback.onStateError(state, errorInfo);
        }
    }

    private MTVodPlayerView createPlayerView(Context context) {
        this.removeAllViews();
        MTVodPlayerView playerView = new MTVodPlayerView(context);
        LayoutParams playerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(playerView, playerParams);
        return playerView;
    }

    // 视频 pageRootTag
    public void setPageRootTag(String pageRootTag) {
        this.pageRootTag = pageRootTag;
    }

    // 视频 pageRootTag
    public String getPageRootTag() {
        return pageRootTag;
    }

    // 原始视频地址
    public void setOriginVideoUrl(String originVideoUrl) {
        this.originVideoUrl = originVideoUrl;
    }

    // 原始视频地址
    public String getOriginVideoUrl() {
        return originVideoUrl;
    }

    /**
     * Before a player exists, duration and position read 0 and the player type reads -1.
     */
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public int getPlayerType() {
        if (player != null) {
            return player.getPlayerType();
        }
        return -1;
    }

    /**
     * Returning to IDLE makes the next start call player.start again instead of resume; without a
     * player nothing happens, not even the state change.
     */
    public void stop() {
        if (player != null) {
            player.stop(true);
            notifyStatus(STATE_IDLE, null);
        }
    }

    /**
     * Unlike stop, reset leaves state unchanged, so the next start still resumes unless state is
     * IDLE or ERROR.
     */
    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public boolean getHasPrepared() {
        return hasPrepared;
    }

    public void setHasPrepared(boolean hasPrepared) {
        this.hasPrepared = hasPrepared;
    }

    /**
     * Builds or refreshes the player, passes the current extension info, then either starts
     * dataSource or resumes.
     */
    public void start() {
        Log.i(TAG, "start: " + hashCode() + " ----" + dataSource);
        setupPlayer(getContext());
        if (player != null) {
            player.setVideoExtensionInfo(videoExtensionInfo);
            // From IDLE or ERROR, a return of 0 moves to PREPARING and any other value is reported
            // as ERROR carrying that value; in other states, e.g. PAUSED after pause, start only
            // resumes.
            if (state == STATE_IDLE || state == STATE_ERROR) {
                int ret = player.start(dataSource);
                if (ret == 0) {
                    notifyStatus(STATE_PREPARING, null);
                } else {
                    ErrorInfo info = new ErrorInfo();
                    info.what = ret;
                    info.extra = ret;
                    notifyStatus(STATE_ERROR, info);
                }
            } else {
                player.resume();
            }
        }
    }

    /**
     * The only receiver of state changes and raw events; calling the setter again replaces the
     * previous callback.
     */
    private IPlayerStateCallback playStateCallback;

    public void setPlayStateCallback(IPlayerStateCallback callback) {
        this.playStateCallback = callback;
    }

    public void setCoverView(View view) {

    }

    /**
     * Integer state codes shared by getState and onStateError.
     */
    public interface IPlayerStateCallback {
        /**
         * 播放器错误
         */
        int STATE_ERROR = -1;
        /**
         * 空闲状态
         */
        int STATE_IDLE = 0;
        /**
         * 正在准备中
         */
        int STATE_PREPARING = 1;
        /**
         * 准备完成
         */
        int STATE_PREPARED = 2;
        /**
         * 播放中
         */
        int STATE_PLAYING = 3;
        /**
         * 暂停中
         */
        int STATE_PAUSED = 4;
        /**
         * 缓冲中
         */
        int STATE_BUFFERING = 5;
        /**
         * 缓冲完毕
         */
        int STATE_BUFFER_END = 6;
        /**
         * 播放完毕
         */
        int STATE_COMPLETED = 7;
        /**
         * SEEK完毕
         */
        int STATE_SEEK_COMPLETE = 8;

        /**
         * 缓冲中
         */
        int STATE_BUFFER_PROGRESS = 9;

        /**
         * 首屏渲染
         */
        int STATE_RENDER_START = 10;

        void onStateChanged(int playState, int bufferedPos, int totalPos);

        /**
         * 播放状态通知，出错时带错误信息
         */
        void onStateError(int playState, ErrorInfo errorInfo);

        void onEvent(int event, Bundle param);

        @Retention(RetentionPolicy.SOURCE)
        @interface PlayState {}
    }

    /**
     * In the paths shown, what and extra carry the same number: the error code, the start or
     * prepare return value, or EVT_ID.
     */
    public static class ErrorInfo {
        public int what;
        public int extra;
    }

    public void pause() {
        Log.i(TAG, "pause: " + hashCode());
        if (player != null) {
            player.pause();
        }
    }

    private VideoSizeChangedListener sizeChangedListener;

    public void setVideoSizeChangedListener(VideoSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public interface VideoSizeChangedListener {
        void onVideoSizeChanged(View view, int videoWidth, int videoHeight);
    }

    /**
     * Runs only when no player exists yet or state is IDLE (0); once state has moved to PREPARING,
     * further calls do nothing. A nonzero return from player.prepare is reported as ERROR carrying
     * that value.
     */
    public void prepare() {
        Log.i(TAG, "prepare: " + hashCode() + " ----" + dataSource);
        if ((player == null || state == 0)) {
            setupPlayer(getContext());
            if (player != null) {
                player.setVideoExtensionInfo(videoExtensionInfo);
                int ret = player.prepare(dataSource);
                if (ret == 0) {
                    if (state == 0) {
                        notifyStatus(STATE_PREPARING, null);
                    }
                } else {
                    ErrorInfo info = new ErrorInfo();
                    info.what = ret;
                    info.extra = ret;
                    notifyStatus(STATE_ERROR, info);
                }
            }
        }
    }

    /**
     * Like the other setters that store a field, this keeps the value so setupPlayer can re-apply
     * it to a player created later.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (player != null) {
            player.setDisplayMode(displayMode);
        }
    }

    public void setBusiness(String businessId) {
        this.businessId = businessId;
        if (player != null) {
            player.setBusiness(businessId);
        }
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /**
     * Only leftVolume is stored and forwarded; rightVolume is not read.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        volume = leftVolume;
        if (player != null) {
            player.setVolume(leftVolume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setStartSeekPosition(int position) {
        startSeekPosition = position;
        if (player != null) {
            player.setStartSeekPosition(position);
        }
    }

    public int getStartSeekPosition() {
        return startSeekPosition;
    }

    /**
     * Not stored, so with no player the cache mode is dropped.
     */
    public void setCacheMode(int cacheMode) {
        if (player != null) {
            player.setCacheMode(cacheMode);
        }
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
        if (player != null) {
            player.setPlaySpeed(speed);
        }
    }

    /**
     * Merges into the info object that start and prepare pass to the player, so new keys take
     * effect on the next start or prepare call.
     */
    public void setVideoExtensionInfo(HashMap<String, Object> videoExtensionInfo) {
        if (this.videoExtensionInfo != null) {
            this.videoExtensionInfo.putExtensionInfo(videoExtensionInfo);
        }
    }

    /**
     * With a player, the map goes straight to it; without one, it is queued for setupPlayer. The
     * synchronized modifier keeps queueing and the flush in applyPendingExtensions from
     * interleaving.
     */
    public synchronized void setExtensionInfo(HashMap<String, Object> extensionInfo) {
        if (player != null)
            player.setExtensionInfo(extensionInfo);
        else
            pendingExtensions.add(extensionInfo);
    }

    public synchronized void setCommonExtras(HashMap<String, String> commonExtras) {
        if (player != null)
            player.setCommonExtras(commonExtras);
        else
            pendingCommonExtras.add(commonExtras);
    }

    private synchronized void applyPendingExtensions() {
        if (player != null && pendingExtensions != null && pendingExtensions.size() > 0) {
            for (HashMap<String, Object> item : pendingExtensions) {
                player.setExtensionInfo(item);
            }
            pendingExtensions = new ArrayList<>();
        }
    }

    private synchronized void applyPendingCommonExtras() {
        if (player != null && pendingCommonExtras != null && pendingCommonExtras.size() > 0) {
            for (HashMap<String, String> item : pendingCommonExtras) {
                player.setCommonExtras(item);
            }
            pendingCommonExtras = new ArrayList<>();
        }
    }

    public void setPlayerType(PlayerType playerType) {
        // TYPE_ANDROID selects "_system" and TYPE_XPLAYER no suffix; other types leave the suffix
        // unchanged. This only matters before the player is created.
        if (playerType == PlayerType.TYPE_ANDROID) {
            playerTypeSuffix = "_system";
        } else if (playerType == PlayerType.TYPE_XPLAYER) {
            playerTypeSuffix = "";
        }
    }

    /**
     * Returns a new empty map when no player exists.
     */
    public Map<String, Object> getVideoCommonInfo() {
        if (player == null) {
            return new HashMap<>();
        }
        return player.getVideoCommonInfo();
    }

    public boolean getAllowShowDebugBoard() {
        if (player == null) {
            return false;
        }
        return player.getAllowShowDebugBoard();
    }

    private boolean enableDebugView;

    /**
     * Stored only while no player exists and afterwards only forwarded, so getEnableDebugView
     * reports the value set before creation, and setupPlayer applies only true.
     */
    public void setEnableDebugView(boolean enableDebugView) {
        if (player != null) {
            player.setEnableDebugView(enableDebugView);
        } else {
            this.enableDebugView = enableDebugView;
        }
    }

    public boolean getEnableDebugView() {
        return enableDebugView;
    }

    public boolean isDebugViewVisible() {
        if (player == null) {
            return false;
        }
        return player.isDebugViewVisible();
    }

    public void setDebugViewInfo(Map<String, Object> map) {
        if (player != null) {
            player.setDebugViewInfo(map);
        }
    }

    /**
     * Hands the player a cache key and parks its view as standby; the next setupPlayer puts that
     * view back onto the player.
     */
    public void attachPlayerCallback(CacheKey cacheKey) {
        if (player != null) {
            player.attachCache(cacheKey);
            standbyPlayerView = playerView;
            playerView = null;
        }
    }

    /**
     * Parks the current view without touching the player, even when no player exists.
     */
    public void detachPlayerView() {
        standbyPlayerView = playerView;
        playerView = null;
    }

    /**
     * Read only in setupPlayer to build the share key, so it must be set before the player is
     * created.
     */
    private String videoId;

    public void setVideoID(String videoId) {
        this.videoId = videoId;
    }
}
