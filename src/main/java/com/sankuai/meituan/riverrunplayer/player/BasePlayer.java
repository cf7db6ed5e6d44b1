/*
 * Keeps the state machine shared by players whose subclasses drive a real decoder. Public calls
 * such as start, pause and stop call the subclass hooks and change the State only when the current
 * state allows it. Subclasses report decoder events through the package-private notify* methods
 * and handleError, which set the state and forward to the Listener. A start() made before
 * preparation is remembered and replayed from notifyPrepared(); a loop restart is marked with
 * setRestarting(true) and resumes playback when the seek-complete info arrives. Only the state
 * value is volatile.
 */
package com.sankuai.meituan.riverrunplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import java.io.FileDescriptor;

/**
 * Playback state machine shared by the riverrun players: tracks the state, keeps the surface,
 * starts once prepared, restarts a looping source after its seek back to 0, and reports events to
 * the listener. Subclasses drive the real decoder.
 */
public abstract class BasePlayer {

    /**
     * These values are only compared for equality, never ordered.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_RELEASED = 7;

    /** Info codes: seek started / seek finished. */
    public static final int INFO_SEEK_START = 12;
    public static final int INFO_SEEK_COMPLETE = 13;

    /** What a player tells its user. */
    public interface Listener {
        void onPreparing();

        void onPrepared();

        /** MediaPlayer info codes (buffering 701/702, rendering 3) and INFO_SEEK_*. */
        void onInfo(int what);

        void onBufferingUpdate(int percent);

        void onVideoSizeChanged(int width, int height);

        void onCompletion();

        void onError(int what, int extra);
    }

    /** The player's state; valid while prepared, started, paused or completed. */
    static final class State {
        /**
         * Volatile, so each get() sees the latest set() from any thread.
         */
        private volatile int value = STATE_IDLE;

        void set(int value) {
            this.value = value;
        }

        int get() {
            return value;
        }

        /**
         * COMPLETED counts as valid, so start() after completion plays again directly; STOPPED
         * does not, so start() on a stopped player only sets startWhenPrepared.
         */
        boolean isValid() {
            return value == STATE_PREPARED || value == STATE_STARTED || value == STATE_PAUSED || value == STATE_COMPLETED;
        }

        boolean isStarted() {
            return value == STATE_STARTED;
        }
    }

    protected final Context context;
    final State state = new State();
    /**
     * Kept through reset and release so a later source can show on the same surface.
     */
    Surface surface;
    private Listener listener;
    private boolean looping;
    /**
     * True from the start of a loop restart until INFO_SEEK_COMPLETE; pause, stop, reset and
     * handleError clear it so that the seek does not resume playback.
     */
    private boolean restarting;
    /**
     * Set by start() while the state is not valid; consumed by notifyPrepared and cleared by
     * pause, stop, release and reset.
     */
    private boolean startWhenPrepared;

    protected BasePlayer(Context context) {
        this.context = context;
    }

    public abstract boolean setDataSource(Context context, Uri uri);

    public abstract boolean setDataSource(String path, int octaveSoundType);

    public abstract boolean setDataSource(String path);

    public abstract boolean setDataSource(FileDescriptor fd);

    public abstract boolean setDataSource(FileDescriptor fd, long offset, long length);

    public abstract boolean seekTo(long millSeconds) throws IllegalStateException;

    public abstract long getCurrentPosition() throws IllegalStateException;

    public abstract long getDuration() throws IllegalStateException;

    protected abstract void releasePlayer();

    protected abstract void setVolume(float volume);

    protected abstract void resetPlayer();

    protected abstract void setSurface(Surface surface);

    protected abstract void startPlayer();

    protected abstract void stopPlayer();

    protected abstract void pausePlayer();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state.get();
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMuted(boolean muted) {
        // Unmuting sets volume 1, not any earlier level.
        setVolume(muted ? 0f : 1f);
    }

    /** Shows the video on {@code surface}, now or when the next source is set. */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        // In IDLE there is no source and in RELEASED no decoder, so the surface is only stored
        // then.
        if (state.get() != STATE_IDLE && state.get() != STATE_RELEASED) {
            applySurface(surface);
        }
    }

    /** The sources prepare on their own; a player in the error state must be reset first. */
    public void prepare() throws IllegalStateException {
        // Does nothing besides rejecting the error and released states; preparation itself is left
        // to the subclasses.
        if (state.get() == STATE_ERROR || state.get() == STATE_RELEASED) {
            throw new IllegalStateException("prepare in state " + state.get());
        }
    }

    /** Starts now if prepared, else as soon as the source is prepared. */
    public void start() {
        // For example, start() while PREPARING only sets startWhenPrepared; the later
        // notifyPrepared() sets PREPARED and calls start() again, which now plays.
        if (state.isValid()) {
            startPlayer();
            state.set(STATE_STARTED);
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        restarting = false;
        // When the player is not started, pause() only cancels a pending start or loop restart.
        if (state.isStarted()) {
            pausePlayer();
            state.set(STATE_PAUSED);
        }
    }

    public void stop() {
        startWhenPrepared = false;
        restarting = false;
        if (state.isValid()) {
            stopPlayer();
            state.set(STATE_STOPPED);
        }
    }

    public void release() {
        startWhenPrepared = false;
        // releasePlayer runs in every state; afterwards setVideoSurface only stores the surface
        // and prepare() throws.
        releasePlayer();
        state.set(STATE_RELEASED);
    }

    public void reset() {
        resetState();
    }

    void resetState() {
        startWhenPrepared = false;
        restarting = false;
        // resetPlayer runs before the state becomes IDLE; the stored surface is kept.
        resetPlayer();
        state.set(STATE_IDLE);
    }

    void applySurface(Surface surface) {
        // A null surface is not passed down.
        if (surface != null) {
            setSurface(surface);
        }
    }

    void setRestarting(boolean restarting) {
        this.restarting = restarting;
    }

    boolean handleError(int what, int extra) {
        // STATE_ERROR makes prepare() throw until reset(); the method returns true in every case.
        state.set(STATE_ERROR);
        restarting = false;
        if (listener != null) {
            listener.onError(what, extra);
        }
        return true;
    }

    void log(String message) {
        Log.d("RiverrunPlayer", message);
    }

    void notifyPreparing() {
        state.set(STATE_PREPARING);
        if (listener != null) {
            listener.onPreparing();
        }
    }

    void notifyPrepared() {
        state.set(STATE_PREPARED);
        if (listener != null) {
            listener.onPrepared();
        }
        // The flag is cleared before start() runs, so it fires only once; start() now finds a
        // valid state and plays.
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        }
    }

    /** The seek back to 0 of a loop ends by playing the source again. */
    void notifyInfo(int what) {
        // Only a seek completion during a loop restart resumes playback, and the state becomes
        // STARTED before the listener hears the info; other info codes are only forwarded.
        if (what == INFO_SEEK_COMPLETE && restarting) {
            restarting = false;
            startPlayer();
            state.set(STATE_STARTED);
        }
        if (listener != null) {
            listener.onInfo(what);
        }
    }

    void notifyBufferingStart() {
        notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START);
    }

    void notifyBufferingEnd() {
        notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END);
    }

    void notifyRenderingStart() {
        notifyInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START);
    }

    void notifyBufferingUpdate(int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    /**
     * The sample aspect ratio arguments are not passed on; listeners get only width and height.
     */
    void notifyVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    void notifyCompletion() {
        // Sets COMPLETED even when looping; no restart begins here.
        state.set(STATE_COMPLETED);
        if (listener != null) {
            listener.onCompletion();
        }
    }
}
