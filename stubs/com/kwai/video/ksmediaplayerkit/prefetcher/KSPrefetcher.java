// Stand-in for the Kwai/StreamLake SDK's prefetcher (outside code): downloads each task's URL into
// the SDK cache (KSMediaPlayerCache) on one worker, highest priority first, and reports the bytes.
package com.kwai.video.ksmediaplayerkit.prefetcher;

import com.kwai.video.ksmediaplayerkit.KSMediaPlayerCache;
import com.kwai.video.ksmediaplayerkit.download.KSMediaPlayerDownloadInfo;
import com.kwai.video.ksmediaplayerkit.download.KSMediaPlayerDownloadListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class KSPrefetcher {

    private static final KSPrefetcher INSTANCE = new KSPrefetcher();

    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "ks-prefetch");
                thread.setDaemon(true);
                return thread;
            });

    public static KSPrefetcher getInstance() {
        return INSTANCE;
    }

    public void addTask(PrefetchTask task) {
        worker.execute(new Job(task));
    }

    public void removePrefetchTask(PrefetchTask task) {
        task.cancelled = true;
    }

    private static final class Job implements Runnable, Comparable<Job> {
        final PrefetchTask task;

        Job(PrefetchTask task) {
            this.task = task;
        }

        @Override
        public int compareTo(Job other) {
            return Integer.compare(other.task.priority, task.priority);
        }

        @Override
        public void run() {
            if (task.cancelled) {
                return;
            }
            KSMediaPlayerDownloadInfo info = new KSMediaPlayerDownloadInfo();
            info.uri = task.url;
            long start = System.currentTimeMillis();
            HttpURLConnection connection = null;
            try {
                long cached = KSMediaPlayerCache.getCachedSizeWithUrl(task.url);
                connection = (HttpURLConnection) new URL(task.url).openConnection();
                if (cached > 0) {
                    connection.setRequestProperty("Range", "bytes=" + cached + "-");
                }
                int code = connection.getResponseCode();
                long length = connection.getContentLengthLong();
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                info.totalBytes = length < 0 ? -1 : (append ? cached : 0) + length;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = KSMediaPlayerCache.openForWrite(task.url, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!task.cancelled && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        info.downloadBytes += n;
                    }
                }
                if (!task.cancelled && info.totalBytes >= 0) {
                    KSMediaPlayerCache.markComplete(task.url, info.totalBytes);
                }
            } catch (Exception e) {
                info.errorCode = -1;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            info.costMs = System.currentTimeMillis() - start;
            KSMediaPlayerDownloadListener listener = task.listener;
            if (!task.cancelled && listener != null) {
                listener.onMediaPlayerDownloadFinish(info);
            }
        }
    }
}
