package com.dianping.video.widget;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of a video, one every frameDuration milliseconds, scaled to the given height. A thumbnail that is asked
 * for and not there yet is read in the background; the listener hears of it on the main thread.
 */
public class ThumbnailFetcher {
    private final String videoPath;
    private final long frameDuration;
    private final int thumbHeight;
    private final Map<Integer, Bitmap> thumbnails = new ConcurrentHashMap<>();
    private final Set<Integer> requested = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private MediaMetadataRetriever retriever;
    private ThumbnailFetcherListener listener;

    public interface ThumbnailFetcherListener {
        void onThumbnailLoaded(int index, Bitmap bitmap);
    }

    public ThumbnailFetcher(String videoPath, long frameDuration, int thumbHeight) {
        this.videoPath = videoPath;
        this.frameDuration = frameDuration;
        this.thumbHeight = thumbHeight;
    }

    public void setListener(ThumbnailFetcherListener listener) {
        this.listener = listener;
    }

    /** The thumbnail at index, or null while it is read (or when the video has no frame there). */
    public synchronized Bitmap getThumbnail(final int index) {
        Bitmap thumbnail = thumbnails.get(index);
        if (thumbnail == null && executor != null && requested.add(index)) {
            executor.execute(() -> fetch(index));
        }
        return thumbnail;
    }

    private void fetch(int index) {
        Bitmap frame;
        synchronized (this) {
            if (executor == null) {
                return;
            }
        }
        // The retriever is only touched on the executor thread, so decoding needs no lock.
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
            } catch (RuntimeException e) {
                try {
                    retriever.release();
                } catch (Exception releaseError) {
                    // nothing more to free
                }
                retriever = null;
                return;
            }
        }
        frame = retriever.getFrameAtTime(index * frameDuration * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null) {
            return;
        }
        int width = Math.max(1, frame.getWidth() * thumbHeight / Math.max(1, frame.getHeight()));
        final Bitmap thumbnail = Bitmap.createScaledBitmap(frame, width, Math.max(1, thumbHeight), true);
        thumbnails.put(index, thumbnail);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onThumbnailLoaded(index, thumbnail);
            }
        });
    }

    /** Stops reading and drops the thumbnails. */
    public synchronized void release() {
        if (executor != null) {
            // Queued reads return at once; the retriever is released on the executor thread after them.
            executor.execute(() -> {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        // already released
                    }
                    retriever = null;
                }
            });
            executor.shutdown();
            executor = null;
        }
        thumbnails.clear();
        listener = null;
    }
}
