/*
 * Gives the das support handler three file jobs that share no state. uncompress checks the archive
 * type and hands zip work to ZipUtil. downloadFile returns at once, streams the URL into a file on
 * a pool thread and reports each stage through the callback. uncompress and clearDirectory run on
 * the caller's thread and fail by throwing IOException.
 */
package com.meituan.android.grocery.das.server;

import android.content.Context;

import com.meituan.android.downloadmanager.callback.DownloadCallback;
import com.sankuai.android.jarvis.Jarvis;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File work for the web page's das support handler: unpacking archives, downloading and emptying folders.
 */
final class FileUtils {
    /**
     * Shared by every download; downloadFile's callbacks run on its threads, not on the main
     * thread.
     */
    private static final ExecutorService DOWNLOADS = Jarvis.newCachedThreadPool("das-download");

    private FileUtils() {
    }

    /** Unpacks source into dest; only "zip" archives are known. */
    static void uncompress(String type, String source, String dest, JSONObject opts) throws IOException {
        // The match ignores case, so "ZIP" is accepted too; anything else, null included, throws
        // before any file is touched.
        if (!"zip".equalsIgnoreCase(type)) {
            throw new IOException("unsupported type: " + type);
        }
        ZipUtil.unzip(new File(source), new File(dest));
    }

    /** Downloads url into the file target in the background, reporting start, progress and the end to callback. */
    static void downloadFile(Context context, String url, String target, DownloadCallback callback) {
        DOWNLOADS.execute(() -> {
            File file = new File(target);
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onLoadFailure();
                    return;
                }
                // contentLength is -1 when the server sends no length, and that -1 then reaches
                // onLoadStart and every onLoadProgress.
                long total = response.body().contentLength();
                callback.onLoadStart(total);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        callback.onLoadProgress(done, total);
                    }
                }
                // Reached only after the inner try has closed the file, so the reported path holds
                // every byte written.
                callback.onLoadComplete(file.getAbsolutePath());
            } catch (SocketTimeoutException e) {
                // A timeout gets its own callback; this catch comes before the IOException one
                // because SocketTimeoutException is an IOException.
                callback.onLoadTimeOut();
            } catch (IOException | RuntimeException e) {
                callback.onLoadFailure();
            }
        });
    }

    /** Deletes everything inside dir; dir itself stays. */
    static void clearDirectory(File dir) throws IOException {
        File[] children = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read, and that counts as
        // nothing to delete.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder is emptied first because File.delete fails on a directory that still
                // has entries.
                clearDirectory(child);
            }
            if (!child.delete()) {
                throw new IOException("cannot delete " + child);
            }
        }
    }
}
