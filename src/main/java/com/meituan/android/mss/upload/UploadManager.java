/*
 * Queues and runs single-file uploads to object storage, with a cap on how many run at once.
 * upload validates the bucket name, object key and file, derives a dedup key, and hands a new
 * UploadTask to enqueue. enqueue either starts the task or parks it in waitingUploads. startUpload
 * sends the task through the static tunnel or the Retrofit client with a listener. On success or
 * error, that listener records metrics, frees the slot through onUploadFinished (which starts one
 * waiting task), and then posts the user callback to the main thread. The two maps and each task's
 * state field are the shared state, guarded by the synchronized upload and onUploadFinished.
 */
package com.meituan.android.mss.upload;

import android.os.Handler;
import android.os.Looper;

import com.meituan.android.mss.Callback2;
import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.ProgressCallback;
import com.meituan.android.mss.model.BaseResult2;
import com.meituan.android.mss.monitor.MssMonitor;
import com.meituan.android.mss.net.RetrofitTunnel;
import com.meituan.android.mss.net.StaticTunnelClient;
import com.meituan.android.mss.net.error.ErrorWithRecord;
import com.meituan.android.mss.net.error.ClientError;
import com.meituan.android.mss.starmanutils.Md5HashUtils;
import com.meituan.android.mss.utils.ErrorUtils;
import com.meituan.android.mss.utils.HostUtils;
import com.meituan.android.mss.utils.LogUtils2;
import com.meituan.android.mss.utils.ValidateUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadManager {
    private static final String TAG = "UploadManager";
    /**
     * Static, so each constructor overwrites it from its config, and the last UploadManager built
     * sets the cap for every instance.
     */
    private static int maxConcurrentUploads = 5;
    private static final int DEFAULT_MAX_CONCURRENT = 2;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Task states, kept in the task through setRetryCount and read back with getRetryCount.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_QUEUED = 1;
    public static final int STATE_UPLOADING = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_CANCELED = 5;

    private final String endpoint;
    private final StaticTunnelClient staticTunnelClient;
    private final RetrofitTunnel retrofitClient;
    /**
     * Tasks keyed by upload key: runningUploads holds started transfers, and waitingUploads holds
     * tasks parked until a running one finishes.
     */
    private Map<String, UploadTask> runningUploads = new ConcurrentHashMap<>();
    private Map<String, UploadTask> waitingUploads = new ConcurrentHashMap<>();
    /**
     * Tunnel used by the most recently started upload; success and failure detail reports read it,
     * so with several uploads in flight a report can carry a later task's choice.
     */
    private boolean usingStaticTunnel;

    public UploadManager(StaticTunnelClient staticTunnelClient, RetrofitTunnel retrofitClient) {
        this.staticTunnelClient = staticTunnelClient;
        this.retrofitClient = retrofitClient;

        maxConcurrentUploads = staticTunnelClient.config.maxConcurrentUploads;
        endpoint = staticTunnelClient.config.appName;
    }

    /**
     * Validation failures call callback.onFailure synchronously on the caller's thread, unlike
     * transfer results, which are posted to the main thread.
     */
    public synchronized void upload(MultipartUploadRequest request, String filePath, final Callback2<MultipartUploadResult, ErrorWithRecord> callback) {
        // 校验参数
        if (!ValidateUtils.isValidBucketName(request.bucketName)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1, 101, new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }
        if (!ValidateUtils.isValidObjectKey(request.objectKey)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1, 102, new IllegalArgumentException("object命名不规范")), null));
            return;
        }

        File uploadFile = new File(filePath);
        if (!uploadFile.exists()) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1, 102, new IllegalArgumentException("待上传文件不存在")), null));
            LogUtils2.log(TAG, "error upload file is not exist!!!");
            return;
        }

        String nodeName = request.bucketName + "/" + request.objectKey;
        // Dedup key: MD5 of the default base URL, then "/", then bucket/objectKey. For bucket "b1"
        // and key "a.png", the hashed text is the default URL followed by "/b1/a.png". The same
        // object in the same environment always gets the same key.
        String key = Md5HashUtils.md5(HostUtils.getDefaultUrl() + "/" + nodeName);
        // A second request for an object already running or waiting returns without calling its
        // callback.
        if (runningUploads.containsKey(key) || waitingUploads.containsKey(key)) {
            return;
        }

        final UploadTask task = new UploadTask(request, key, filePath, callback);
        // startTime feeds reportMonitor's overall cost, which therefore includes time spent
        // waiting in the queue.
        task.startTime = System.currentTimeMillis();
        enqueue(task);
    }

    private void enqueue(UploadTask task) {
        String key = task.getUploadId();
        // Called under the lock held by upload or onUploadFinished. With a cap of 5 and 5 uploads
        // running, a sixth task is marked queued and waits.
        if (runningUploads.size() < maxConcurrentUploads) {
            task.setRetryCount(STATE_UPLOADING);
            runningUploads.put(key, task);
            startUpload(task);
        } else {
            task.setRetryCount(STATE_QUEUED);
            waitingUploads.put(key, task);
        }
    }

    private void startUpload(final UploadTask task) {
        final Callback2 callback = task.getCallback();
        final String uploadFile = task.getFilePath();
        File file = new File(uploadFile);
        // totalBytes and lastProgressTime are stamped when the transfer starts; lastProgressTime
        // is the start point that onUploadSuccess and onUploadFailure subtract from.
        task.totalBytes = file.length();
        task.lastProgressTime = System.currentTimeMillis();

        task.request.contentMd5 = uploadFile;

        StaticTunnelClient.TransferCallback listener = new StaticTunnelClient.TransferCallback() {
            @Override
            public void onProgress(final long uploadedBytes, final long totalBytes) {
                // Progress is posted to the main thread and delivered only when the callback also
                // implements ProgressCallback.
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback instanceof ProgressCallback) {
                            ((ProgressCallback)callback).onProgress(uploadedBytes, totalBytes);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final BaseResult2 result) {
                onUploadSuccess(task, result);
            }

            @Override
            public void onError(final ErrorWithRecord error) {
                onUploadFailure(task, error);
            }
        };
        // The global flag is read per upload, so changing it affects only tasks started
        // afterwards.
        if (MssCoreConfig.useStaticTunnel) {
            LogUtils2.log(TAG, "upload with statictunnel");
            staticTunnelClient.upload(task, listener);
            usingStaticTunnel = true;
        } else {
            LogUtils2.log(TAG, "upload with retrofit");
            retrofitClient.uploadFile(task, listener);
            usingStaticTunnel = false;
        }
    }

    /**
     * Frees the task's slot and starts at most one waiting task; it is synchronized so it cannot
     * interleave with upload's check-and-enqueue.
     */
    private synchronized void onUploadFinished(UploadTask task) {
        LogUtils2.logDeprecated(TAG, "upload finish, uploadCell id :" + task.getUploadId() + ";status:" + task.getRetryCount());
        runningUploads.remove(task.getUploadId());
        if (waitingUploads.size() <= 0) {
            return;
        }

        // Picks the first queued task in ConcurrentHashMap iteration order, which does not follow
        // arrival order. ConcurrentHashMap allows removal during this iteration, and the break
        // limits it to one promotion per finished upload.
        for (String key : waitingUploads.keySet()) {
            UploadTask uploadTask = waitingUploads.get(key);
            if (uploadTask.getRetryCount() == STATE_QUEUED) {
                uploadTask.setRetryCount(STATE_UPLOADING);
                runningUploads.put(key, uploadTask);
                waitingUploads.remove(key);
                startUpload(uploadTask);
                break;
            }
        }
    }

    private void reportMonitor(UploadTask task, int code) {
        if (task == null) {
            return;
        }
        // Overall cost in ms from request time. It is reported only when startTime was set and the
        // cost is within timeoutLimit seconds; with a timeoutLimit of 30, any sample over 30000 ms
        // is dropped.
        int cost = (int)(System.currentTimeMillis() - task.startTime);
        if (task.startTime > 0 && cost <= MssCoreConfig.timeoutLimit * 1000) {
            MssMonitor.reportPv("s3_simple_upload", code, (int)task.getTotalBytes(), 0, cost);
        }
    }

    private void onUploadSuccess(final UploadTask task, final BaseResult2 result) {
        task.setRetryCount(STATE_SUCCESS);
        reportMonitor(task, 200);
        long cost = (System.currentTimeMillis() - task.lastProgressTime);
        if (task.lastProgressTime > 0 && cost <= MssCoreConfig.timeoutLimit * 1000) {
            MssMonitor.reportUploadDetail(endpoint, "s3_simple_upload", "200", task.totalBytes, cost, usingStaticTunnel);
        }
        // The slot is freed and the next task started before the user callback is posted, so that
        // callback may run after another upload has begun.
        onUploadFinished(task);

        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                task.getCallback().onSuccess(result);
            }
        });
    }

    private void onUploadFailure(final UploadTask task, final ErrorWithRecord error) {
        task.setRetryCount(STATE_FAILED);
        // Failure metrics use the service status code when present, and otherwise the exception
        // code mapped by ErrorUtils.
        reportMonitor(task, ErrorUtils.getErrorCode(error));
        long cost = (System.currentTimeMillis() - task.lastProgressTime);
        if (task.lastProgressTime > 0 && cost <= MssCoreConfig.timeoutLimit * 1000) {
            MssMonitor.reportUploadDetail(endpoint, "s3_simple_upload", ErrorUtils.getErrorMessage(error), task.totalBytes, cost, usingStaticTunnel);
        }
        onUploadFinished(task);

        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                task.getCallback().onFailure(error);
            }
        });
    }
}
