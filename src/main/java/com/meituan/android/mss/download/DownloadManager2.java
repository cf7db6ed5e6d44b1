/*
 * Downloads an object to a file through either the static tunnel or the Retrofit tunnel, chosen by
 * MssCoreConfig.useStaticTunnel at each call, and delivers progress, success and failure to the
 * caller's callback on the Android main thread. Each outcome is reported to MssMonitor before its
 * callback is posted. Setters store optional calls and callbacks that the cancel methods cancel
 * and then fail. writeBodyToFile is a separate helper that writes a ranged response body into a
 * file at the offset taken from its Content-Range header.
 */
package com.meituan.android.mss.download;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.meituan.android.mss.Callback2;
import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.ProgressCallback;
import com.meituan.android.mss.model.BaseResult2;
import com.meituan.android.mss.monitor.MssMonitor;
import com.meituan.android.mss.net.RetrofitTunnel;
import com.meituan.android.mss.net.StaticTunnelClient;
import com.meituan.android.mss.net.error.ClientError;
import com.meituan.android.mss.net.error.ErrorWithRecord;
import com.meituan.android.mss.utils.ErrorUtils;
import com.meituan.android.mss.utils.LogUtils2;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DownloadManager2 {
    private static final String TAG            = "DownloadManager";
    /**
     * Bound to the main looper, so every callback passed to download runs on the UI thread
     * whichever thread reports the transfer.
     */
    private static final Handler MAIN_HANDLER  = new Handler(Looper.getMainLooper());
    private final RetrofitTunnel retrofitClient;
    /**
     * Bucket of the Retrofit tunnel, used to tag download reports; null when no Retrofit tunnel is
     * given.
     */
    private final String requestTag;
    private final StaticTunnelClient staticTunnel;

    private ProgressListener progressListener;
    private ProgressListener streamProgressListener;

    private Call<ResponseBody> simpleCall;
    private Call<ResponseBody> retrofitCall;
    private Callback2<DownloadResult, ErrorWithRecord> simpleCallback;
    private Callback2<DownloadResult, ErrorWithRecord> retrofitCallback;
    /**
     * Passed to reportDownload; it is never cleared, so once one download starts it stays true for
     * later downloads on the same instance.
     */
    private boolean downloadStarted;

    /**
     * Leaves both tunnels null, so download on an instance from create() returns at once without
     * ever calling its callback.
     */
    private DownloadManager2() {
        this(null, null);
    }

    public DownloadManager2(StaticTunnelClient staticTunnel, RetrofitTunnel retrofitClient) {
        this.retrofitClient = retrofitClient;
        this.staticTunnel = staticTunnel;
        requestTag = retrofitClient != null ? retrofitClient.getBucket() : null;
    }

    public static DownloadManager2 create() {
        return new DownloadManager2();
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setStreamProgressListener(ProgressListener listener) {
        streamProgressListener = listener;
    }

    public void setSimpleCall(Call<ResponseBody> call) {
        simpleCall = call;
    }

    public void setRetrofitCall(Call<ResponseBody> call) {
        retrofitCall = call;
    }

    public void setSimpleCallback(Callback2<DownloadResult, ErrorWithRecord> callback) {
        simpleCallback = callback;
    }

    public void setRetrofitCallback(Callback2<DownloadResult, ErrorWithRecord> callback) {
        retrofitCallback = callback;
    }

    /**
     * Fails the simple callback with ClientError(1, 100) even when no call was set to cancel.
     */
    public void cancelSimple() {
        if (simpleCall != null) {
            simpleCall.cancel();
        }
        if (simpleCallback != null) {
            simpleCallback.onFailure(new ErrorWithRecord(new ClientError(1, 100), null));
        }
    }

    /**
     * Same as cancelSimple, for the Retrofit call and callback pair.
     */
    public void cancelRetrofit() {
        if (retrofitCall != null) {
            retrofitCall.cancel();
        }
        if (retrofitCallback != null) {
            retrofitCallback.onFailure(new ErrorWithRecord(new ClientError(1, 100), null));
        }
    }

    /**
     * Returns false if the body is missing, no Content-Range header contains a dash, or any I/O
     * step fails; true once the whole stream is written.
     */
    public boolean writeBodyToFile(Response<ResponseBody> response, String filePath) {
        ResponseBody body = response.body();
        if (body == null) return false;

        String rangeStr = "";
        for (Header header : response.headers()) {
            if ("Content-Range".equalsIgnoreCase(header.getName())) {
                rangeStr = header.getValue();
                break;
            }
        }
        if (rangeStr.indexOf("-") < 0) return false;
        // The offset is the text between the first space and the first dash, so "bytes
        // 200-499/1000" gives startPos 200.
        long startPos = Long.valueOf(rangeStr.substring(rangeStr.indexOf(" ") + 1, rangeStr.indexOf("-")));
        try {
            File destFile = new File(filePath);
            // Mode "rw" opens without truncating, so file bytes outside this range are kept and
            // separate ranges can fill the same file.
            RandomAccessFile randomAccessFile = new RandomAccessFile(destFile, "rw");
            randomAccessFile.seek(startPos);
            InputStream source = null;
            try {
                byte[] fileReader = new byte[4096];
                source = body.source();
                // Counts only this response's bytes, not startPos, so the listener sees 4096, 8192
                // and so on relative to the range start.
                int currentProgress = 0;
                while (true) {
                    int read = source.read(fileReader);
                    if (read == -1) break;
                    currentProgress += read;
                    randomAccessFile.write(fileReader, 0, read);
                    if (streamProgressListener != null) {
                        streamProgressListener.onProgress(currentProgress);
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // A failure while closing replaces the pending return and lands in the outer
                // catch, giving false.
                if (source != null) source.close();
                randomAccessFile.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing when either tunnel is null; otherwise starts the transfer and reports its
     * outcome through callback on the main thread.
     */
    public void download(@NonNull final DownloadRequest downloadRequest, @NonNull final String filePath, @NonNull final Callback2<DownloadResult, ErrorWithRecord> callback) {
        if (staticTunnel == null || retrofitClient == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        StaticTunnelClient.TransferCallback transferCallback = new StaticTunnelClient.TransferCallback() {
            @Override
            public void onProgress(final long downloadedBytes, final long totalBytes) {
                // Progress is forwarded only when the callback also implements ProgressCallback.
                if (callback instanceof ProgressCallback) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ProgressCallback) callback).onProgress(downloadedBytes, totalBytes);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(BaseResult2 result) {
                // The cast requires the tunnel to deliver a DownloadResult; its size is narrowed
                // to int for the metric.
                final DownloadResult downloadResult = (DownloadResult) result;
                reportMetrics("s3_simple_download", 200, (int) downloadResult.size, startTime, null);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(downloadResult);
                    }
                });
            }

            @Override
            public void onError(final ErrorWithRecord error) {
                // Failures report the error's code with a packet size of 0, before the failure
                // callback is posted.
                int code = ErrorUtils.getErrorCode(error);
                reportMetrics("s3_simple_download", code, 0, startTime, error);

                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(error);
                    }
                });
            }
        };

        // 如果用静态隧道，用静态隧道下载
        if (MssCoreConfig.useStaticTunnel) {
            LogUtils2.log("DownloadManager", "download with statictunnel");
            staticTunnel.download(downloadRequest, filePath, transferCallback);
            // Set only after the tunnel call returns, so any report made during that call still
            // sees the earlier value.
            downloadStarted = true;
        }
        // 否则用retrofit动态隧道下载
        else {
            LogUtils2.log("DownloadManager", "download with retrofit");
            retrofitClient.downloadObject(downloadRequest, filePath, transferCallback);
            downloadStarted = true;
        }
    }

    /**
     * cost is the elapsed milliseconds; nothing is reported when startTime is not positive or cost
     * exceeds timeoutLimit seconds, for example a timeoutLimit of 30 drops anything over 30000 ms.
     */
    private void reportMetrics(String metric, int statusCode, int packetSize, long startTime, ErrorWithRecord error) {
        int cost = (int) (System.currentTimeMillis() - startTime);
        if (startTime > 0 && cost <= MssCoreConfig.timeoutLimit * 1000) {
            MssMonitor.reportPv(metric, statusCode, 0, packetSize, cost);
            // The download report carries "200" on success and the error message otherwise.
            MssMonitor.reportDownload(requestTag, error == null ? "200" : ErrorUtils.getErrorMessage(error),
                    packetSize, cost, downloadStarted);
        }
    }

    /**
     * Holds no resources to free; the body is empty.
     */
    public void release() {

    }

    /**
     * Receives the running byte count written by writeBodyToFile when registered as the stream
     * listener.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }
}
