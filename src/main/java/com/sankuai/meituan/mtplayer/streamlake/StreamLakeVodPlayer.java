/*
 * Implements MTVodPlayer by forwarding to an inner player picked when a data source is set. A
 * cache-enabled source gets a StreamLakeCachePlayer; anything else, including null, gets a
 * StreamLakeDirectPlayer, and both receive the constructor's context and url plus this wrapper.
 * Almost every call passes straight to that delegate, so setDataSource must come first. Before it,
 * the delegate is null and a forwarded call throws NullPointerException. A few methods answer
 * locally instead: share handlers are refused, clearCache and setCustomData do nothing, and the
 * player type is a constant.
 */
package com.sankuai.meituan.mtplayer.streamlake;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.sankuai.meituan.player.vodlibrary.DataSource;
import com.sankuai.meituan.player.vodlibrary.EventListener;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayerConstants;
import com.sankuai.meituan.player.vodlibrary.PlayerListener;
import com.sankuai.meituan.player.vodlibrary.TrackInfo;
import com.sankuai.meituan.player.vodlibrary.manager.share.CacheKey;
import com.sankuai.meituan.player.vodlibrary.view.MTVodPlayerView;

import java.util.Map;

public class StreamLakeVodPlayer implements MTVodPlayer {
    private static final String TAG = "StreamLakeVodPlayer";

    private Context context;
    private String url;
    /**
     * Replaced on every setDataSource. Settings sent to an earlier delegate, such as listeners,
     * view, speed or looping, are not copied to the new one, so they must be applied again after a
     * source change.
     */
    private MTVodPlayer delegate;

    /**
     * Only stores the arguments; no player exists until setDataSource.
     */
    public StreamLakeVodPlayer(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        // The previous delegate is released before being replaced; it is not reused even when the
        // cache choice stays the same.
        if (delegate != null) {
            delegate.release();
        }
        if (dataSource != null && dataSource.isCacheEnabled()) {
            delegate = new StreamLakeCachePlayer(context, url, this);
        } else {
            delegate = new StreamLakeDirectPlayer(context, url, this);
        }
        // The new delegate receives the same data source whose cache flag chose its type.
        delegate.setDataSource(dataSource);
    }

    
    @Override
    public int getDuration() {
        return delegate.getDuration();
    }

    
    @Override
    public int getCurrentPosition() {
        return delegate.getCurrentPosition();
    }

    
    @Override
    public int getBufferedPosition() {
        return delegate.getBufferedPosition();
    }

    
    @Override
    public int getVideoHeight() {
        return delegate.getVideoHeight();
    }

    
    @Override
    public boolean isPlaying() {
        return delegate.isPlaying();
    }

    
    @Override
    public boolean isPrepared() {
        return delegate.isPrepared();
    }

    
    @Override
    public void release() {
        // release does not clear the delegate, so later calls still forward to the released
        // player.
        delegate.release();
    }

    
    @Override
    public void pause() {
        delegate.pause();
    }

    
    @Override
    public void seekTo(int pos) {
        delegate.seekTo(pos);
    }

    
    @Override
    public void setVolume(float volume) {
        delegate.setVolume(volume);
    }

    
    @Override
    public void setPlayerListener(PlayerListener playerListener) {
        delegate.setPlayerListener(playerListener);
    }

    @Override
    public void setLooping(boolean looping) {
        delegate.setLooping(looping);
    }

    @Override
    public void setMuted(boolean muted) {
        delegate.setMuted(muted);
    }

    @Override
    public void setPlayerView(MTVodPlayerView playerView) {
        delegate.setPlayerView(playerView);
    }

    /**
     * Sharing through a CacheKey is not supported here; the call always returns false without
     * reaching the delegate.
     */
    @Override
    public boolean setShareHandler(CacheKey key) {
        return false;
    }

    

    
    /**
     * Does nothing and is not forwarded, so no cache is cleared by this call.
     */
    @Override
    public void clearCache() {

    }

    @Override
    public boolean isBuffering() {
        return delegate.isBuffering();
    }

    
    @Override
    public boolean isLive() {
        return delegate.isLive();
    }

    
    @Override
    public int getState() {
        return delegate.getState();
    }

    @Override
    public void setSpeed(float speed) {
        delegate.setSpeed(speed);
    }

    
    @Override
    public float getSpeed() {
        return delegate.getSpeed();
    }

    @Override
    public void setDisplayMode(int mode) {
        delegate.setDisplayMode(mode);
    }

    
    @Override
    public void setLoopCount(int count) {
        delegate.setLoopCount(count);
    }

    @Override
    public boolean enableHardwareDecode(boolean enable) {
        return delegate.enableHardwareDecode(enable);
    }

    
    @Override
    public void setStartPosition(int startPosition) {
        delegate.setStartPosition(startPosition);
    }

    
    @Override
    public void setEventListener(EventListener eventListener) {
        delegate.setEventListener(eventListener);
    }

    
    /**
     * The single-argument form assumes a VIDEO source and calls the delegate's two-argument form.
     */
    @Override
    public int getCacheSize(String url) {
        return delegate.getCacheSize(url, MTVodPlayerConstants.SourceFileType.VIDEO);
    }

    
    @Override
    public int getCacheSize(String url, @NonNull MTVodPlayerConstants.SourceFileType sourceFileType) {
        return delegate.getCacheSize(url, sourceFileType);
    }

    /**
     * Forwarded to the current delegate only. The cache-or-direct choice was already made from the
     * data source in setDataSource, so this call never swaps delegates.
     */
    @Override
    public int setCacheEnabled(boolean enabled) {
        return delegate.setCacheEnabled(enabled);
    }

    
    @Override
    public int checkSeekable(boolean needResult, boolean reset) {
        return delegate.checkSeekable(needResult, reset);
    }

    
    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void setHeaderUrl(String headerUrl) {
        delegate.setHeaderUrl(headerUrl);
    }

    @Override
    public void setBackupUrl(String backupUrl) {
        delegate.setBackupUrl(backupUrl);
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        delegate.setExtras(extras);
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        delegate.setHeaders(headers);
    }

    
    /**
     * Like getCacheSize, the single-argument form assumes a VIDEO source.
     */
    @Override
    public int getPlayedSize(String url) {
        return delegate.getPlayedSize(url, MTVodPlayerConstants.SourceFileType.VIDEO);
    }

    
    @Override
    public int getPlayedSize(String url, MTVodPlayerConstants.SourceFileType sourceFileType) {
        return delegate.getPlayedSize(url, sourceFileType);
    }

    
    @Override
    public Map<String, Object> getStats() {
        return delegate.getStats();
    }

    @Override
    public Bitmap getSnapshot() {
        return delegate.getSnapshot();
    }

    
    @Override
    public Map<String, Object> getOptions() {
        return delegate.getOptions();
    }

    /**
     * Ignored: custom data is neither stored nor forwarded.
     */
    @Override
    public void setCustomData(Map<String, Object> customData) {

    }

    @Override
    public TrackInfo getTrackInfo() {
        return delegate.getTrackInfo();
    }

    
    @Override
    public void setAutoRelease(boolean isAutoRelease) {
        delegate.setAutoRelease(isAutoRelease);
    }

    
    /**
     * Returns a fixed type code without asking the delegate, so it works even before
     * setDataSource.
     */
    @Override
    public int getPlayerType() {
        return 4;
    }
}
