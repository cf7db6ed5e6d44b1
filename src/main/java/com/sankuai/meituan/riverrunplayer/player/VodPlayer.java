/*
 * Adapts the platform MediaPlayer to BasePlayer, sending every command through ThreadedMediaPlayer
 * so that commands are queued instead of run on the caller's thread. The constructor registers
 * MediaPlayer listeners that turn buffering, info, prepare, size, completion and seek events into
 * BasePlayer notifications; errors, including data-source I/O failures, go through the wrapper to
 * handleError. Each setDataSource variant resets any earlier source, applies the surface, queues
 * the new source and a prepareAsync, and returns true at once. Seeks are serialized by the
 * isSeeking flag, and looping is emulated by turning each completion into a seek to 0.
 */
package com.sankuai.meituan.riverrunplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.FileDescriptor;

public class VodPlayer extends BasePlayer {

    /**
     * Every playback call goes through this wrapper and is queued, so it returns before the
     * MediaPlayer has acted on it.
     */
    private ThreadedMediaPlayer player;
    /**
     * Local copy of the looping flag; the MediaPlayer is not told to loop, so handleCompletion
     * does the looping.
     */
    private boolean isLooping;
    /**
     * True from an accepted seekTo until its seek-complete callback, an error, completion, stop or
     * reset; while it is true, further seeks are refused.
     */
    private boolean isSeeking;
    /**
     * A new MediaPlayer is already in its idle state, so the first source skips resetState.
     */
    private boolean isFirstSource = true;

    VodPlayer(Context context, int octaveSoundType) {
        super(context);

        // Created on this thread, so its listener callbacks arrive on this thread's looper, or the
        // main looper if there is none, the same rule the wrapper's event handler follows.
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = new ThreadedMediaPlayer(mediaPlayer);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyBufferingUpdate(percent);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VodPlayer.this.handleCompletion();
            }
        });
        // Registered through the wrapper, not directly, so that I/O errors from source loading
        // reach handleError as well.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return VodPlayer.this.handleError(what, extra);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        notifyBufferingStart();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        notifyBufferingEnd();
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        notifyRenderingStart();
                        break;
                }
                // Every info code, handled or not, is reported as consumed.
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyPrepared();
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                VodPlayer.this.handleSeekComplete();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                notifyVideoSizeChanged(width, height, 0, 0);
            }
        });
    }

    @Override
    public boolean setDataSource(Context context, Uri uri) {
        // The calls below only queue work, so the worker sees surface, source and prepareAsync in
        // that order, and true is returned before the source is opened; a source that cannot be
        // read shows up later through handleError.
        resetIfNeeded();

        applySurface(surface);

        setSourceUri(context, uri);

        notifyPreparing();

        player.prepareAsync();
        // Cleared for each new source so that a restart flag set by looping does not carry over to
        // it.
        setRestarting(false);

        return true;
    }

    private void resetIfNeeded() {
        if (!isFirstSource) {
            resetState();
        } else {
            isFirstSource = false;
        }
    }

    private void setSourceUri(Context context, Uri uri) {
        state.set(0);
        player.setDataSource(context, uri);
    }

    @Override
    public boolean setDataSource(String path, int octaveSoundType) {
        // octaveSoundType has no effect on this player; the call behaves exactly like
        // setDataSource(path).
        return setDataSource(path);
    }

    @Override
    public boolean setDataSource(String path) {
        resetIfNeeded();

        applySurface(surface);

        setSourcePath(path);

        notifyPreparing();

        player.prepareAsync();
        setRestarting(false);

        return true;
    }

    @Override
    public boolean setDataSource(FileDescriptor fd) {
        resetIfNeeded();

        applySurface(surface);

        setSourceFd(fd);

        notifyPreparing();

        player.prepareAsync();
        setRestarting(false);

        return true;
    }

    @Override
    public boolean setDataSource(FileDescriptor fd, long offset, long length) {
        resetIfNeeded();

        applySurface(surface);

        setSourceFdRange(fd, offset, length);

        notifyPreparing();

        player.prepareAsync();
        setRestarting(false);

        return true;
    }

    private void setSourcePath(String path) {
        state.set(0);
        player.setDataSource(path);
    }

    private void setSourceFd(FileDescriptor fd) {
        state.set(0);
        player.setDataSource(fd);
    }

    private void setSourceFdRange(FileDescriptor fd, long offset, long length) {
        state.set(0);
        player.setDataSource(fd, offset, length);
    }

    @Override
    public boolean seekTo(long millSeconds) throws IllegalStateException {
        log("seekTo millSeconds:" + millSeconds + ", mIsSeeking: " + isSeeking);
        if (!state.isValid()) {
            log("disallow seek because current state is invalid");
            return false;
        }
        if (isSeeking) {
            return false;
        }

        isSeeking = true;
        // Clamped to 0..duration: with a 60000 ms duration, -500 becomes 0 and 90000 becomes
        // 60000; when the duration is 0 or less, only the lower bound applies.
        if (millSeconds < 0) {
            millSeconds = 0;
        }
        try {
            long duration = getDuration();
            if (duration > 0 && millSeconds > duration) {
                millSeconds = duration;
            }
            // Paired with notifyInfo(INFO_SEEK_COMPLETE), sent from handleSeekComplete.
            notifyInfo(INFO_SEEK_START);
            // This only queues the seek, so an IllegalStateException from MediaPlayer.seekTo is
            // logged on the worker thread and never reaches the catch below; that catch covers
            // getDuration and notifyInfo.
            player.seekTo((int) millSeconds);
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Cleared so that a failed attempt does not block every later seek.
            isSeeking = false;
            throw new IllegalStateException(e);
        }
    }

    @Override
    public long getCurrentPosition() throws IllegalStateException {
        // Returns 0 without querying the player while the shared state is not valid; getDuration
        // does the same.
        return state.isValid() ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() throws IllegalStateException {
        return state.isValid() ? player.getDuration() : 0;
    }

    @Override
    public void setLooping(boolean isLooping) {
        super.setLooping(isLooping);
        this.isLooping = isLooping;
    }

    @Override
    protected void releasePlayer() {
        player.release();
    }

    @Override
    protected void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    @Override
    protected void resetPlayer() {
        // Cleared before the reset is queued, so a seek-complete callback for the old source, if
        // one still arrives, is ignored by handleSeekComplete.
        isSeeking = false;
        player.reset();
    }

    @Override
    public void prepare() throws IllegalStateException {
        super.prepare();
    }

    @Override
    boolean handleError(int what, int extra) {
        isSeeking = false;
        return super.handleError(what, extra);
    }

    void handleCompletion() {
        isSeeking = false;
        // isSeeking was cleared just above, so this seekTo is not refused as a duplicate; the loop
        // restart is marked, and no completion is reported.
        if (isLooping && state.isStarted()) {
            seekTo(0);
            setRestarting(true);
        } else {
            super.notifyCompletion();
        }
    }

    @Override
    protected void setSurface(Surface mSurface) {
        player.setSurface(mSurface);
    }

    @Override
    protected void startPlayer() {
        player.start();
    }

    @Override
    protected void stopPlayer() {
        // Cleared so that a seek cut short by stop does not block later seeks.
        isSeeking = false;
        player.stop();
    }

    @Override
    protected void pausePlayer() {
        player.pause();
    }

    private void handleSeekComplete() {
        log("onSeekComplete mIsSeeking:" + isSeeking + " ,getCurrentPosition: " + getCurrentPosition()
                + ", duration: " + getDuration());
        // A callback with no seek pending, for example after stop or reset cleared the flag, sends
        // no INFO_SEEK_COMPLETE, so each such notice pairs with one INFO_SEEK_START.
        if (!isSeeking) {
            return;
        }
        isSeeking = false;
        notifyInfo(INFO_SEEK_COMPLETE);
    }
}
