/*
 * Exposes to React Native JavaScript a video upload into a fixed storage bucket. Files up to one
 * chunk go up in one request, and larger ones go up as numbered parts through an initiate, part
 * upload and complete sequence. uploadMultiPart turns a content URI into a path, then either
 * initiates a new upload id or reuses the id stored for the video when the caller resumes. Part
 * callbacks gather results in mUploadProgressMap, keyed by video id, emit a progress event after
 * each part, and call complete once every part is in. Both maps live on the module instance across
 * calls and are cleared when an upload completes; abortUpload clears only the id.
 */
package com.meituan.grocery.android.tms.videorecorder.videouploader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meituan.android.mss.Callback2;
import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.net.error.ErrorWithRecord;
import com.meituan.android.mss.upload.AbortMultipartParams;
import com.meituan.android.mss.upload.AbortMultipartResult;
import com.meituan.android.mss.upload.MultipartUploadRequest;
import com.meituan.android.mss.upload.MultipartUploadResult;
import com.meituan.grocery.logistics.base.log.AppLogger;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public class VideoMultiPartUploader extends ReactContextBaseJavaModule {

    /**
     * Event name for the per-part progress maps (uploadId, currentPartNum, videoId, progress) sent
     * through the device event emitter.
     */
    private static final String UPLOAD_MULTIPART_PROGRESS = "UPLOAD_MULTIPART_PROGRESS";

    private static final String TAG = "VideoMultiPartUploader";
    /**
     * Kept so part callbacks can reach the JavaScript event emitter.
     */
    ReactApplicationContext mReactContext;

    // 错误码用于标识上传各步骤返回的信息，和接口状态无关
    private static final int UPLOAD_FAILED = 10000;
    private static final int UPLOAD_PART_FAILED = 10001;
    private static final int COMPLETE_PART_FAILED = 10002;
    /**
     * Used when a content URI resolves to no path, and when the file is missing, empty or not a
     * regular file, because getFileSize returns 0 in all three cases.
     */
    private static final int READ_FILE_ERROR_CODE = 10003;
    private static final int UPLOADING_FAIL_WITH_EXECUTOR = 10004;
    /**
     * Used both when awaitTermination runs out and when the waiting thread is interrupted.
     */
    private static final int UPLOAD_TIMEOUT = 10005;
    private static final int ABORT_UPLOAD_FAILED = 100006;
    private static final int UPLOAD_INIT_ERROR = 100007;

    /**
     * Every request built here, including aborts, targets this bucket, and the caller's fileName
     * is the object key.
     */
    private static final String BUCKET_NAME = "grocery-app-tms";

    // 文件分包大小, 5MiB
    private static final int chunkSize = 5 * 1024 * 1024;

    // 上传的文件列表进度
    HashMap<String, ArrayList<Part>> mUploadProgressMap = new HashMap<>();
    // Each video's upload id: a resumed upload (lastSuccessPartIndex > 0) continues it, keeping its parts.
    HashMap<String, String> mUploadIdMap = new HashMap<>();

    public VideoMultiPartUploader(@Nonnull ReactApplicationContext context) {
        super(context);
        this.mReactContext = context;
    }

    /**
     * Settles the promise later, from library callbacks, not before it returns.
     * lastSuccessPartIndex is the number of leading parts already stored (parts 1 to N) and is 0
     * for a fresh upload. timeoutSeconds bounds how long the part tasks are awaited. Each call
     * builds its own MssClient.
     */
    @ReactMethod
    public void uploadMultiPart(ReadableMap readableMap, Promise promise) {
        String fileName = readableMap.getString("fileName");
        String videoId = readableMap.getString("videoId");
        String filePath = readableMap.getString("filePath");
        int lastSuccessPartIndex = readableMap.getInt("lastSuccessPartIndex");
        int timeoutSeconds = readableMap.getInt("timeoutSeconds");
        readableMap.getInt("maxVideoDuration");
        MssClient uploadClient = VideoMultiUploadManager.createUploader();

        // Content URIs are mapped to a file path through the media store DATA column, and plain
        // paths are used unchanged.
        if (filePath.contains("content://")) {
            filePath = getRealPathFromUri(getReactApplicationContext(), Uri.parse(filePath));
            if (filePath == null) {
                promise.reject(String.valueOf(READ_FILE_ERROR_CODE), "\u83b7\u53d6\u672c\u5730\u6587\u4ef6\u5931\u8d25");
                return;
            }
        }

        // 创建一个上传请求的实例
        MultipartUploadRequest request = new MultipartUploadRequest(BUCKET_NAME, fileName);
        // 开启文件MD5校验
        request.md5Enabled = true;
        // Effectively final copy, so the callbacks below can capture the resolved path.
        final String uploadFilePath = filePath;

        // Every later step, whether simple upload, part uploads or rejection, runs inside the
        // success handler of this callback.
        Callback2 initCallback = new Callback2() {
            @Override
            public void onSuccess(Object data) {
                handleInitSuccess((InitiateMultipartUploadResult) data);
            }

            @Override
            public void onFailure(Object error) {
                handleInitError((ErrorWithRecord) error);
            }

            public void handleInitSuccess(InitiateMultipartUploadResult initiateResult) {
                AppLogger.info(TAG, "init upload success, uploadId: " + initiateResult.uploadId);
                // put returns the previously stored id. So resumed is true only when this same id
                // was already recorded for the video and its part list was kept, and any other id
                // resets the list below.
                String uploadId = initiateResult.uploadId;
                // A resumed upload continues where the earlier one stopped; a new upload id holds no parts yet.
                boolean resumed = uploadId.equals(mUploadIdMap.put(videoId, uploadId)) && mUploadProgressMap.containsKey(videoId);
                // A missing path or a directory reads as size 0 and falls through to the final
                // rejection branch.
                long currentFileSize = getFileSize(uploadFilePath);
                // 第二步：分段上传
                if (currentFileSize <= chunkSize && currentFileSize > 0) {
                    // Files from 1 byte to 5242880 bytes skip parts entirely, and simpleUpload
                    // settles the promise.
                    simpleUpload(request, uploadClient, uploadFilePath, currentFileSize, promise);
                } else if (currentFileSize > chunkSize) {
                    // Example: a 12 MiB file gives ceil(12 / 5) = 3 parts, and 12 MiB mod 5 MiB
                    // leaves 2 MiB for the last part. A 10 MiB file gives 2 parts with a remainder
                    // of 0. The remainder is below chunkSize, so its int cast is exact.
                    int partNumber = (int) Math.ceil(currentFileSize / (double) chunkSize);
                    int lastPartRemain = (int) (currentFileSize % chunkSize);

                    if (resumed) {
                        // Keeps only parts 1 to lastSuccessPartIndex, so the parts sent again
                        // below are not counted twice toward completion.
                        mUploadProgressMap.get(videoId).removeIf(part -> part.PartNumber > lastSuccessPartIndex);
                    } else {
                        mUploadProgressMap.put(videoId, new ArrayList<>());
                    }
                    AppLogger.info(TAG, "current size: " + currentFileSize + ", chunk number is: " + partNumber);
                    // A single-thread executor runs the part submissions one at a time, in index
                    // order.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    // Part numbers start at 1, so index i sends part i + 1. Resuming the 12 MiB
                    // example with lastSuccessPartIndex 1 sends indices 1 and 2, which are parts 2
                    // and 3.
                    int index = resumed ? lastSuccessPartIndex : 0;
                    while (index < partNumber) {
                        // 最后一片取剩余大小，整除时仍为完整分片
                        int partSize = index == partNumber - 1 && lastPartRemain > 0 ? lastPartRemain : chunkSize;
                        // Loop values are copied into effectively final locals for the lambda.
                        int finalIndex = index;
                        final String currentUploadId = uploadId;
                        final int partCount = partNumber;
                        try {
                            AppLogger.info(TAG, "start uploading part: " + (index + 1));
                            executor.submit(() -> uploadPart(
                                uploadClient, request, finalIndex, currentUploadId, uploadFilePath, partSize, videoId, partCount, currentFileSize, promise));
                        } catch (Throwable e) {
                            AppLogger.info(TAG, "upload error: " + e.toString());
                            promise.reject(String.valueOf(UPLOADING_FAIL_WITH_EXECUTOR), "\u4e0a\u4f20\u89c6\u9891\u5931\u8d25");
                        }
                        index++;
                    }
                    // 停止线程池接收新提交的任务
                    executor.shutdown();
                    // awaitTermination blocks the thread running this callback for up to
                    // timeoutSeconds. On expiry or interrupt, shutdownNow drops queued tasks and
                    // interrupts the running one, and the promise is rejected with UPLOAD_TIMEOUT.
                    try {
                        // 阻塞当前线程，等待所有上传任务完成
                        if (executor.awaitTermination(timeoutSeconds, TimeUnit.SECONDS)) {
                            // 所有任务完成
                            AppLogger.info(TAG, "executor ended");
                        } else {
                            // 上传超时
                            executor.shutdownNow();
                            promise.reject(String.valueOf(UPLOAD_TIMEOUT), "\u4e0a\u4f20\u89c6\u9891\u8d85\u65f6");
                        }
                    } catch (InterruptedException e) {
                        // 等待过程中被中断
                        executor.shutdownNow();
                        promise.reject(String.valueOf(UPLOAD_TIMEOUT), "\u4e0a\u4f20\u89c6\u9891\u8d85\u65f6");
                    }
                } else {
                    // Reached only for size 0, which also stands for a missing path or a
                    // directory.
                    promise.reject(String.valueOf(READ_FILE_ERROR_CODE), "\u83b7\u53d6\u672c\u5730\u6587\u4ef6\u5931\u8d25");
                }
            }

            public void handleInitError(ErrorWithRecord error) {
                logException("init upload failed", error);
                dealMssException(promise, error, UPLOAD_INIT_ERROR);
            }
        };
        // On resume, when earlier parts are reported and an id is still stored for the video,
        // initiation is skipped and the stored id goes straight to the success handler. Otherwise
        // the library initiates, and the id it returns counts as resumed only if it equals the
        // stored one.
        if (lastSuccessPartIndex > 0 && mUploadIdMap.containsKey(videoId)) {
            InitiateMultipartUploadResult earlier = new InitiateMultipartUploadResult();
            earlier.uploadId = mUploadIdMap.get(videoId);
            initCallback.onSuccess(earlier);
        } else {
            // 第一步：初始化uploadId
            uploadClient.initiateMultipartUpload(request, uploadFilePath, initCallback);
        }
    }

    /**
     * Cancels a multipart upload on the server, given its object key and upload id, and resolves
     * with success true.
     */
    @ReactMethod
    public void abortUpload(ReadableMap readableMap, Promise promise) {
        String filename = readableMap.getString("fileName");
        String uploadId = readableMap.getString("uploadId");
        // Checks only for null, so empty strings still reach the server request.
        if (filename == null || uploadId == null) {
            promise.reject(String.valueOf(UPLOAD_FAILED), "abort upload failed, filename or upload id is empty");
            return;
        }

        AbortMultipartParams abortMultipartParams = new AbortMultipartParams(BUCKET_NAME, filename, uploadId);
        MssClient uploadClient = VideoMultiUploadManager.createUploader();
        uploadClient.abortMultipartUpload(abortMultipartParams, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                handleAbortSuccess((AbortMultipartResult) data);
            }

            @Override
            public void onFailure(Object error) {
                handleAbortError((ErrorWithRecord) error);
            }

            public void handleAbortSuccess(AbortMultipartResult result) {
                AppLogger.info(TAG, "abort upload success, upload id is: " + uploadId);
                // values().remove drops one entry whose value equals this id. A later resume for
                // that video then finds no stored id and initiates again, and because put returns
                // null, handleInitSuccess resets the video's part list, which this method leaves
                // in place.
                mUploadIdMap.values().remove(uploadId);
                WritableMap resultMap = Arguments.createMap();
                resultMap.putBoolean("success", true);
                promise.resolve(resultMap);
            }

            public void handleAbortError(ErrorWithRecord error) {
                logException("abortUpload failed", error);
                dealMssException(promise, error, ABORT_UPLOAD_FAILED);
            }
        });
    }

    /**
     * Logs the service-side code and error if present, otherwise the client-side code, and
     * otherwise only the message.
     */
    final void logException(String content, ErrorWithRecord error) {
        if (error.serviceException != null) {
            AppLogger.info(TAG, content + ", code: " + error.serviceException.getCode() + "error: " + error.serviceException.getError());
        } else if (error.clientError != null) {
            AppLogger.info(TAG, content + ", code: " + error.clientError.getErrorCode() + "error: " + error.clientError.toString());
        } else {
            AppLogger.info(TAG, content);
        }
    }

    /**
     * Rejects with the library's own code and message, checking the client error before the
     * service exception. The fixed UPLOAD_FAILED code is used only when neither is present.
     */
    final void dealMssException(Promise promise, ErrorWithRecord error, int errorCode) {
        if (error.clientError != null) {
            promise.reject(error.clientError.getErrorCode() + "", error.clientError.toString());
        } else if (error.serviceException != null) {
            promise.reject(error.serviceException.getCode() + "", error.serviceException.getError().message);
        } else {
            promise.reject(String.valueOf(UPLOAD_FAILED), "\u4e0a\u4f20\u89c6\u9891\u5931\u8d25");
        }
    }

    /**
     * Sends the whole file in one request. It is used only for files from 1 byte up to chunkSize,
     * so the int cast of fileSize cannot overflow.
     */
    final void simpleUpload(MultipartUploadRequest request, MssClient uploadClient, String filePath, long fileSize, Promise promise) {
        request.md5Enabled = true;
        uploadClient.upload(request, filePath, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                handleUploadSuccess((MultipartUploadResult) data);
            }

            @Override
            public void onFailure(Object error) {
                handleUploadFailure((ErrorWithRecord) error);
            }

            public void handleUploadSuccess(MultipartUploadResult result) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putInt("fileSize", (int) fileSize);
                promise.resolve(resultMap);
            }

            // Same order as dealMssException, client error first, but the fallback code here is
            // UPLOAD_PART_FAILED.
            public void handleUploadFailure(ErrorWithRecord error) {
                if (error.clientError != null) {
                    promise.reject(error.clientError.getErrorCode() + "", error.clientError.toString());
                } else if (error.serviceException != null) {
                    promise.reject(error.serviceException.getCode() + "", error.serviceException.getError().message);
                } else {
                    promise.reject(String.valueOf(UPLOAD_PART_FAILED), "\u4e0a\u4f20\u89c6\u9891\u5931\u8d25");
                }
            }
        });
    }

    /**
     * Returns the DATA column of the first row for the URI, or null when the resolver gives no
     * cursor or no rows. getColumnIndexOrThrow throws if that column is absent, and finally closes
     * the cursor on every exit.
     */
    private String getRealPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Byte length of a regular file, or 0 for a missing path or a directory, which callers treat
     * as unreadable.
     */
    static long getFileSize(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Sends one part at byte offset index * chunkSize under the given upload id. On success it
     * adds the returned Part to the video's shared list, then either completes the upload or emits
     * progress. The long cast stops large offsets overflowing int: index 500 gives 2621440000.
     */
    private void uploadPart(MssClient uploadClient, MultipartUploadRequest request, int index, String uploadId, String uploadFilePath, int partSize, String videoId, int partNumber, long currentFileSize, Promise promise) {
        // Every part but the last is chunkSize bytes; the last one is read up to the end of the file.
        uploadClient.uploadPart2(request, (long) index * chunkSize, uploadId, uploadFilePath, chunkSize, new Callback2() {
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(Object data) {
                onPartUploaded((Part) data);
            }

            @Override
            public void onFailure(Object error) {
                onPartError((ErrorWithRecord) error);
            }

            @SuppressLint("NewApi")
            public void onPartUploaded(Part uploadPartResult) {
                AppLogger.info(TAG, "upload success, part: " + (index + 1) + ", part size: " + partSize);
                // part 结果
                ArrayList<Part> mUploadCompleteList = mUploadProgressMap.get(videoId);
                mUploadCompleteList.add(uploadPartResult);
                // 按照 partNumber 升序排序
                Collections.sort(mUploadCompleteList, (item1, item2) -> comparePartNumbers(item1, item2));
                mUploadProgressMap.put(videoId, mUploadCompleteList);
                // 判断是否上传完毕，完毕则开始complete
                if (mUploadCompleteList.size() == partNumber) {
                    CompleteMultipartUpload completeMultipartParams = new CompleteMultipartUpload();
                    // The list is already sorted, so the complete request lists parts in ascending
                    // part number.
                    completeMultipartParams.parts = mUploadProgressMap.get(videoId);
                    uploadClient.completeMultipartUpload2(request,
                        uploadId,
                        uploadFilePath,
                        completeMultipartParams,
                        new Callback2() {
                            @Override
                            public void onSuccess(Object data) {
                                onUploadComplete((MultipartUploadResult) data);
                            }

                            @Override
                            public void onFailure(Object error) {
                                onCompleteError((ErrorWithRecord) error);
                            }

                            public void onUploadComplete(MultipartUploadResult result) {
                                WritableMap resultMap = Arguments.createMap();
                                resultMap.putInt("fileSize", (int) currentFileSize);
                                // Drops this video's entries once the upload is complete. They
                                // are recreated when a new multipart upload starts.
                                mUploadProgressMap.remove(videoId);
                                mUploadIdMap.remove(videoId);
                                promise.resolve(resultMap);
                                AppLogger.info(TAG, "upload success");
                            }

                            public void onCompleteError(ErrorWithRecord error) {
                                logException("\u4e0a\u4f20\u89c6\u9891\u5931\u8d25", error);
                                dealMssException(promise, error, UPLOAD_PART_FAILED);
                            }
                        }
                    );
                } else {
                    // 寻找有连续成功序号的part
                    int currentPartNum;
                    // currentPartNum stops at the first position whose PartNumber differs from
                    // position plus one (part numbers start at 1), or at the end of the list.
                    for (currentPartNum = 0; currentPartNum < partNumber; currentPartNum++) {
                        try {
                            // Example: collected parts [1, 2, 4] stop at position 2, giving
                            // currentPartNum 2, the count of leading parts stored. [1, 2] runs off
                            // the end at position 2 and is caught by the IndexOutOfBoundsException
                            // handler.
                            if (mUploadCompleteList.get(currentPartNum).PartNumber != currentPartNum + 1) {
                                break;
                            }
                        } catch (IndexOutOfBoundsException e) {
                            AppLogger.info(TAG, "get index of bound from tempSuccessList, index is: " + currentPartNum);
                            break;
                        }
                    }
                    WritableMap progressMap = Arguments.createMap();
                    progressMap.putString("uploadId", uploadId);
                    progressMap.putInt("currentPartNum", currentPartNum);
                    progressMap.putString("videoId", videoId);
                    // Each collected part counts as a full chunk. This branch runs only while some
                    // parts are still missing, so at most (partNumber - 1) * chunkSize bytes are
                    // counted, which is below the file size. For example, 2 of 3 parts of the 12
                    // MiB file give 10/12, about 0.83.
                    progressMap.putDouble("progress", (double) (mUploadCompleteList.size() * chunkSize) / currentFileSize);
                    mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(UPLOAD_MULTIPART_PROGRESS, progressMap);
                }
            }

            // 用于比较两个part的partNumber大小
            private int comparePartNumbers(Part part1, Part part2) {
                if (part1.PartNumber > part2.PartNumber) {
                    return 1;
                } else if (part1.PartNumber == part2.PartNumber) {
                    return 0;
                } else {
                    return -1;
                }
            }

            // Part errors settle the promise through dealMssException, and the executor is not
            // stopped here, so parts already queued still run.
            public void onPartError(ErrorWithRecord error) {
                AppLogger.info(TAG, error.toString());
                dealMssException(promise, error, COMPLETE_PART_FAILED);
            }
        });
    }

    @Nonnull
    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name.
        return "VideoMultiPartUploader";
    }
}
