/*
 * Wraps one MediaPlayer so that its playback, source, surface, seek and volume calls are posted as
 * tasks to an executor built with one thread and an unbounded queue, so callers return at once and
 * the calls run later in the order they were posted. A task that throws is logged rather than
 * rethrown. An IOException from a data-source task is passed to the stored error listener through
 * a Handler on the thread whose looper gets the player's own events. Position, duration and
 * playing checks skip the queue and read the player directly. Release queues the player's release
 * and then shuts the executor down, after which new calls are only logged.
 */
package com.sankuai.meituan.riverrunplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.sankuai.android.jarvis.Jarvis;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs the MediaPlayer's state-changing calls on a single background thread.
class ThreadedMediaPlayer {
    /**
     * Used by the worker thread, which runs the queued calls, and by the caller's thread, which
     * reads position, duration and playing state without queueing.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Kept here as well as set on the player so that notifySourceError can call it for an
     * IOException thrown by setDataSource on the worker thread.
     */
    private MediaPlayer.OnErrorListener onErrorListener;
    // The looper the MediaPlayer, built on the same thread, posts its own events to.
    private final Handler eventHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

    ThreadedMediaPlayer (MediaPlayer player) {
        mediaPlayer = player;
    }

    void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
        mediaPlayer.setOnErrorListener(listener);
    }

    /**
     * A source that cannot be opened reaches the error listener as an I/O error, on the thread
     * that gets the player's own errors. The prepareAsync queued after it then fails and is only
     * logged.
     */
    private void notifySourceError(IOException e) {
        e.printStackTrace();
        // The listener is read when this task runs, not when the error happened, so a listener
        // installed in between still receives it; with none set, only the stack trace is left.
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        });
    }

    void start() {
        post(new Runnable() {
            @Override
            public void run() {
                doStart();
            }
        });
    }

    /**
     * Each do-method holds this instance's lock while it calls the player, so no two of them reach
     * it at the same moment.
     */
    private synchronized void doStart() {
        mediaPlayer.start();
    }

    void prepareAsync() {
        post(new Runnable() {
            @Override
            public void run() {
                doPrepareAsync();
            }
        });
    }

    private synchronized void doPrepareAsync() {
        mediaPlayer.prepareAsync();
    }

    void pause() {
        post(new Runnable() {
            @Override
            public void run() {
                doPause();
            }
        });
    }

    private synchronized void doPause() {
        mediaPlayer.pause();
    }

    void stop() {
        post(new Runnable() {
            @Override
            public void run() {
                doStop();
            }
        });
    }

    private synchronized void doStop() {
        mediaPlayer.stop();
    }

    void reset() {
        post(new Runnable() {
            @Override
            public void run() {
                doReset();
            }
        });
    }

    private synchronized void doReset() {
        mediaPlayer.reset();
    }

    void release() {
        post(new Runnable() {
            @Override
            public void run() {
                // The executor is shut down from inside its own task, after the player is
                // released: tasks already queued behind this one still run against the released
                // player, and anything posted later goes to the rejection handler.
                doRelease();
                shutdownExecutor();
            }
        });
    }

    private synchronized void doRelease() {
        mediaPlayer.release();
    }

    /**
     * Core and maximum sizes of 1 with an unbounded LinkedBlockingQueue: tasks wait without limit
     * and run one after another. The rejection handler only logs, so a call made after shutdown is
     * dropped, and submit hands back a Future that never completes.
     */
    private ExecutorService executor = Jarvis.newThreadPoolExecutor("RiverrunVodPlayer", 1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), null,
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                    // Once release has run its task, isShutdown is true, which separates that
                    // expected case from any other rejection.
                    if (executor.isShutdown()) {
                        Log.e("RiverRunPlayer", "rejectedExecution after shutdown");
                    } else {
                        Log.e("RiverRunPlayer", "rejectedExecution with unknown reason");
                    }
                }
            });

    private void post(final Runnable runnable) {
        // The Future is dropped, so an exception thrown inside a task, e.g. an
        // IllegalStateException from MediaPlayer, is logged here.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Log.e("RiverRunPlayer", "queued player call failed", e);
                }
            }
        });
    }

    /**
     * Not queued: this reflects the player right now, so just after start() it can still be false
     * until the worker has run the start task.
     */
    boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    void setVolume(final float startVolume, final float endVolume) {
        post(new Runnable() {
            @Override
            public void run() {
                doSetVolume(startVolume, endVolume);
            }
        });
    }

    private synchronized void doSetVolume(float startVolume, float endVolume) {
        mediaPlayer.setVolume(startVolume, endVolume);
    }

    void setDataSource(final String path) {
        post(new Runnable() {
            @Override
            public void run() {
                // Caught inside the task because it is thrown on the worker thread, long after
                // setDataSource has returned to its caller.
                try {
                    doSetDataSource(path);
                } catch (IOException e) {
                    notifySourceError(e);
                }
            }
        });
    }

    private synchronized void doSetDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    void setSurface(final Surface surface) {
        post(new Runnable() {
            @Override
            public void run() {
                doSetSurface(surface);
            }
        });
    }

    private synchronized void doSetSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    /**
     * Called on its own, this refuses new tasks at once but lets those already queued run, and
     * does not release the player.
     */
    void shutdownExecutor() {
        executor.shutdown();
    }

    public void setDataSource(final Context context, final Uri uri) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDataSource(context, uri);
                } catch (IOException e) {
                    notifySourceError(e);
                }
            }
        });
    }

    public void setDataSource(final FileDescriptor fd) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDataSource(fd);
                } catch (IOException e) {
                    notifySourceError(e);
                }
            }
        });
    }

    public void setDataSource(final FileDescriptor fd, final long offset, final long length) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDataSource(fd, offset, length);
                } catch (IOException e) {
                    notifySourceError(e);
                }
            }
        });
    }

    public void seekTo(final int millSeconds) {
        post(new Runnable() {
            @Override
            public void run() {
                // Runs outside the instance lock; the seek finishes later, through the player's
                // seek-complete listener, not when this task ends.
                mediaPlayer.seekTo(millSeconds);
            }
        });
    }

    /**
     * Read on the caller's thread like isPlaying; the int that MediaPlayer returns is widened to
     * long here and in getDuration.
     */
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }
}
