/*
 * Drives an S3-style multipart upload of a local file through one shared manager. Initiation
 * validates the request and opens the file, and when the server succeeds it stores a
 * MultipartUploadState under the returned uploadId in uploadSessions. Each part upload looks that
 * state up, reads its byte range from the shared stream and returns the part's ETag. Completion
 * sorts the collected parts, sends them, reports monitoring and then drops the session and closes
 * the file. Callers must initiate before uploading parts, and after a successful initiation the
 * stream is closed only by a completion or a successful abort.
 */
package com.meituan.android.mss.upload;

import android.support.annotation.NonNull;

import com.meituan.android.mss.Callback2;
import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.CompleteMultipartUploadResult;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.ListPartsResult;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.model.UploadResult;
import com.meituan.android.mss.monitor.MssMonitor;
import com.meituan.android.mss.net.IMssService;
import com.meituan.android.mss.net.ResponseCallback;
import com.meituan.android.mss.net.RetrofitTunnel;
import com.meituan.android.mss.net.error.ClientError;
import com.meituan.android.mss.net.error.ErrorWithRecord;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.utils.ErrorUtils;
import com.meituan.android.mss.utils.FileUtils;
import com.meituan.android.mss.utils.HostUtils;
import com.meituan.android.mss.utils.LogUtils2;
import com.meituan.android.mss.utils.StreamUtils;
import com.meituan.android.mss.utils.ValidateUtils;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultipartUploadManager {
    private static final String TAG = "MultipartUploadManager";
    private static int MAX_CONCURRENT = 5;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private static long DEFAULT_PART_SIZE = 5 * 1024 * 1024; //5M

    /**
     * Live sessions keyed by the server-issued uploadId: added when initiation succeeds, removed
     * when completion finishes either way or when an abort succeeds. The concurrent map lets part
     * uploads and network callbacks read and change it without an outside lock.
     */
    private Map<String, MultipartUploadState> uploadSessions = new ConcurrentHashMap<>();

    public static MultipartUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization runs once, so every caller shares one manager and one session map.
     */
    static class InstanceHolder {
        static MultipartUploadManager INSTANCE = new MultipartUploadManager();
    }

    /**
     * Checks in order for a null request (code 104), a bad bucket name (101) and a bad object key
     * (102), reports only the first failure to the callback and returns false. The callback is
     * used without a null check, so callers must pass one.
     */
    private boolean checkPutRequest(MultipartUploadRequest request, Callback2 callback) {
        if (null == request) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    104, new NullPointerException("putObjectRequest不能为null")), null));
            return false;
        }
        if (!ValidateUtils.isValidBucketName(request.bucketName)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    101, new IllegalArgumentException("bucket命名不规范")), null));
            return false;
        }
        if (!ValidateUtils.isValidObjectKey(request.objectKey)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    102, new IllegalArgumentException("object命名不规范")), null));
            return false;
        }

        return true;
    }

    /**
     * Same as initiateMultipartUploadWithCallback but hides the InitiateMultipartUploadResult and
     * reports only success or failure. The inner callback is never null, so a null callback here
     * is tolerated and simply gets nothing.
     */
    public void initiateMultipartUpload2(@NonNull RetrofitTunnel retrofitTunnel, @NonNull MultipartUploadRequest request,
            @NonNull String uploadPath, @NonNull long contentLength, Callback2<Void, ErrorWithRecord> callback) {
        initiateMultipartUploadWithCallback(retrofitTunnel, request, uploadPath, new Callback2<InitiateMultipartUploadResult, ErrorWithRecord>() {
            @Override
            public void onSuccess(InitiateMultipartUploadResult result) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(ErrorWithRecord errorWithRecord) {
                if (callback != null) {
                    callback.onFailure(errorWithRecord);
                }
            }
        });
    }

    /**
     * Starts a session for the file at uploadPath. The session can take parts only after the
     * callback reports success, because the uploadId is registered at that point.
     */
    public void initiateMultipartUploadWithCallback(@NonNull RetrofitTunnel retrofitTunnel, @NonNull MultipartUploadRequest request,
            @NonNull String uploadPath, Callback2<InitiateMultipartUploadResult, ErrorWithRecord> callback) {
        if (!checkPutRequest(request, callback)) {
            return;
        }

        FileInputStream fileInputStream;
        long fileLength;
        try {
            // The stream opened here stays open for the whole session and belongs to its
            // MultipartUploadState until closeStream; a missing file is reported as code 108.
            fileInputStream = new FileInputStream(uploadPath);
            File file = new File(uploadPath);
            fileLength = file.length();
        } catch (FileNotFoundException exp) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    108), null));
            return;
        }

        // uploadPath fills the contentType slot, so later requests derive their MIME type from the
        // file path through FileUtils.getMimeType.
        MultipartUploadState uploadState = new MultipartUploadState(request.bucketName, request.objectKey, uploadPath,
                fileInputStream, request.md5Enabled, callback);
        // Timing starts before the initiate request, so the durations reported at completion cover
        // the whole upload, initiation included.
        uploadState.startTimeMillis = System.currentTimeMillis();
        uploadState.fileLength = fileLength;
        sendInitiateRequest(retrofitTunnel, uploadState);
    }

    private void sendInitiateRequest(@NonNull RetrofitTunnel retrofitTunnel, @NonNull final MultipartUploadState state) {
        final String contentType = FileUtils.getMimeType(state.contentType);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        // The URL is the default host plus /bucket/key?uploads; for bucket b and key a/x.jpg that
        // is host/b/a/x.jpg?uploads.
        retrofitTunnel.getRetrofit().create(IMssService.class).initiateMultipartUpload(HostUtils.getDefaultUrl() +
                "/" + state.bucket + "/" + state.key + "?uploads", headers).enqueue(new ResponseCallback<InitiateMultipartUploadResult>() {
            @Override
            public void onSuccess(Response<InitiateMultipartUploadResult> response) {
                // The session is registered before the callback runs, so the callback can call
                // uploadPart2 with this uploadId at once and find it.
                uploadSessions.put(response.body().uploadId, state);
                LogUtils2.log(TAG, "multipart upload init success, uploadId: " + response.body().uploadId);
                if (null != state.callback) {
                    state.callback.onSuccess(response.body());
                }
            }

            @Override
            public void onError(ClientError clientError, ServiceException serviceException) {
                // A failed initiation never enters uploadSessions, so its stream is closed here or
                // it would stay open.
                closeStream(state);
                if (null != state.callback) {
                    state.callback.onFailure(new ErrorWithRecord(clientError, serviceException));
                }
            }
        });
    }

    /**
     * Precondition: this manager has already initiated uploadId. Each part is read from where it
     * starts in the file, (partNumber - 1) * partSize, so a part can be sent again and an upload
     * resumed.
     */
    public void uploadPart2(@NonNull RetrofitTunnel retrofitTunnel, @NonNull MultipartUploadRequest request,
            @NonNull long partNumber, @NonNull String uploadId, @NonNull int partSize, @NonNull Callback2<Part, ErrorWithRecord> callback) {
        if (!checkPutRequest(request, callback)) {
            return;
        }

        // Sessions exist only for uploadIds that were initiated successfully through this manager
        // and not yet completed or aborted; any other id fails with code 108 before the file is
        // read.
        MultipartUploadState state = uploadSessions.get(uploadId);
        if (state == null) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1, 108,
                    new IllegalStateException("uploadId未初始化: " + uploadId)), null));
            return;
        }
        UploadPartParams uploadPartParams = new UploadPartParams(partSize, partNumber, uploadId, callback);
        sendUploadPartRequest(retrofitTunnel, state, uploadPartParams);
    }

    private void sendUploadPartRequest(@NonNull RetrofitTunnel retrofitTunnel,
            @NonNull final MultipartUploadState state, @NonNull final UploadPartParams partParams) {
        // Every part of the session reads from this one stream, so its position is shared state.
        FileInputStream inputStream = state.fileStream;
        byte[] data = null;
        RequestBody body = null;
        try {
            // Reads up to partSize bytes from where the part starts.
            synchronized (inputStream) {
                // The lock on the shared stream keeps the seek and the read together, so two parts
                // sent at once cannot read from each other's offset. Part 3 with partSize
                // 5,242,880 starts at (3 - 1) * 5,242,880 = 10,485,760, and the product is
                // computed as a long.
                inputStream.getChannel().position((partParams.getPartNumber() - 1) * partParams.getPartSize());
                data = StreamUtils.readBytes(inputStream, partParams.getPartSize());
            }
            // The MIME type again comes from the path stored as contentType.
            body = RequestBodyBuilder.build(data, FileUtils.getMimeType(state.contentType));
        } catch (IOException e) {
            e.printStackTrace();
            if (null != partParams.getCallback()) {
                PartUploadError error = new PartUploadError(new ClientError(1, 108, e), null);
                error.partNumber = partParams.getPartNumber();
                partParams.getCallback().onFailure(error);
            }
            return;
        }

        ByteArrayInputStream dataStream = new ByteArrayInputStream(data);
        Map<String, String> headers = new HashMap<>();
        if (state.md5Enabled) {
            // Content-MD5 is the Base64 of the MD5 over exactly the bytes in the body, read from
            // an in-memory stream over the part bytes so the file stream is not touched.
            headers.put("Content-MD5", FileUtils.encodeBase64(FileUtils.md5Stream(dataStream)));
        }

        // The part number and uploadId are passed as separate request arguments alongside the
        // /bucket/key URL.
        retrofitTunnel.getRetrofit().create(IMssService.class).uploadPart(HostUtils.getDefaultUrl() +
                "/" + state.bucket + "/" + state.key,
                String.valueOf(partParams.getPartNumber()), partParams.getUploadId(), body, headers)
                .enqueue(new ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Response<Void> response) {
                        String eTag = null;
                        List<Header> headers = response.headers();
                        Iterator<Header> headerIterator = headers.iterator();
                        // If several headers match, the last one wins. Header names match
                        // without case, as in HTTP, and eTag stays null when nothing matches.
                        while (headerIterator.hasNext()) {
                            Header pair = headerIterator.next();
                            if (pair.getName().equalsIgnoreCase("ETag")) {
                                eTag = pair.getValue();
                            }
                        }
                        if (null != partParams.getCallback()) {
                            // Each Part pairs the part number with the server's ETag, and callers
                            // collect these into CompleteMultipartUpload.parts for
                            // completeMultipartUpload2.
                            Part part = new Part();
                            part.PartNumber = partParams.getPartNumber();
                            part.ETag = eTag;
                            partParams.getCallback().onSuccess(part);
                        }
                    }

                    @Override
                    public void onError(ClientError clientError, ServiceException serviceException) {
                        if (null != partParams.getCallback()) {
                            // The part number on the error tells the caller which part to resend;
                            // the session stays registered, so uploadPart2 can be called again for
                            // that part.
                            PartUploadError error = new PartUploadError(clientError, serviceException);
                            error.partNumber = partParams.getPartNumber();
                            partParams.getCallback().onFailure(error);
                        }
                    }
                });
    }

    /**
     * Finishes a session: it needs at least one part, sorts the parts and sends them, and on
     * either outcome reports monitoring, removes the session and closes its stream.
     */
    public void completeMultipartUpload2(RetrofitTunnel retrofitTunnel, final MultipartUploadRequest request,
            final String uploadId, CompleteMultipartUpload completeMultipartUpload, final Callback2<MultipartUploadResult, ErrorWithRecord> callback) {
        if (!checkPutRequest(request, callback)) {
            return;
        }

        // A null object, a null list or an empty list fails with code 104 and sends no request.
        if (null == completeMultipartUpload || null == completeMultipartUpload.parts || completeMultipartUpload.parts.size() <= 0) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    104, new IllegalArgumentException("请检查是否调用了uploadMultipart接口")), null));
            return;
        }

        final String bucket = request.bucketName;
        final String key = request.objectKey;

        // Sorts the caller's list in place by ascending PartNumber, so parts 3, 1, 2 are sent as
        // 1, 2, 3. Equal numbers compare as 0, so duplicates are kept, next to each other.
        Collections.sort(completeMultipartUpload.parts, new Comparator<Part>() {
            @Override
            public int compare(Part o1, Part o2) {
                if (o1.PartNumber > o2.PartNumber) {
                    return 1;
                } else if (o1.PartNumber == o2.PartNumber) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        retrofitTunnel.getRetrofit().create(IMssService.class).completeMultipartUpload(HostUtils.getDefaultUrl() +
                "/" + bucket + "/" + key, uploadId, completeMultipartUpload).enqueue(new ResponseCallback<CompleteMultipartUploadResult>() {
            @Override
            public void onSuccess(Response<CompleteMultipartUploadResult> response) {
                // A missing session, for an uploadId not initiated through this manager, skips
                // both reports, and remove and closeStream both accept that case.
                MultipartUploadState uploadState = uploadSessions.get(uploadId);
                finishUploadMonitor(uploadState, 200);
                if (uploadState != null) {
                    // The duration runs from just before initiation to now, and the status is the
                    // literal 200.
                    MssMonitor.reportUpload(retrofitTunnel.getBucket(), "s3_multi_upload",
                            "200", uploadState.fileLength, System.currentTimeMillis() - uploadState.startTimeMillis);
                }
                // Once the session is removed, later uploadPart2 calls with this uploadId fail
                // with code 108.
                closeStream(uploadSessions.remove(uploadId));
                if (null != callback) {
                    UploadResult uploadResult = new UploadResult();
                    // The result URL is the URL of the completion response.
                    uploadResult.url = response.url();
                    callback.onSuccess(new MultipartUploadResult(uploadResult));
                }
            }

            @Override
            public void onError(ClientError clientError, ServiceException serviceException) {
                ErrorWithRecord error = new ErrorWithRecord(clientError, serviceException);
                MultipartUploadState uploadState = uploadSessions.get(uploadId);
                // The error becomes a numeric code for the page-view report and a message for the
                // upload report.
                int errorCode = ErrorUtils.getErrorCode(error);
                finishUploadMonitor(uploadState, errorCode);
                if (uploadState != null) {
                    MssMonitor.reportUpload(retrofitTunnel.getBucket(), "s3_multi_upload",
                            ErrorUtils.getErrorMessage(error), uploadState.fileLength, System.currentTimeMillis() - uploadState.startTimeMillis);
                }
                // The session is dropped on failure too, so further uploadPart2 calls for this
                // uploadId fail with code 108. Another completion call is still sent, because
                // completion does not look up the session.
                closeStream(uploadSessions.remove(uploadId));
                if (null != callback) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Queries the server's part list for an uploadId. It validates like checkPutRequest but on the
     * ListPartsParams fields, leaves uploadId unchecked, and neither reads nor changes
     * uploadSessions.
     */
    public void listParts2(RetrofitTunnel retrofitTunnel, ListPartsParams request, final Callback2<ListPartsResult, ErrorWithRecord> callback) {
        if (null == request) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    104, new NullPointerException("putObjectRequest不能为null")), null));
            return;
        }
        if (!ValidateUtils.isValidBucketName(request.bucket)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    101, new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }
        if (!ValidateUtils.isValidObjectKey(request.key)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    102, new IllegalArgumentException("object命名不规范")), null));
            return;
        }

        retrofitTunnel.getRetrofit().create(IMssService.class).listParts(
                HostUtils.getDefaultUrl() + "/" + request.bucket + "/" + request.key, request.uploadId)
                .enqueue(new ResponseCallback<ListPartsResult>() {
                    @Override
                    public void onSuccess(Response<ListPartsResult> response) {
                        if (null != callback) {
                            // The parsed body is passed through unchanged.
                            callback.onSuccess(response.body());
                        }
                    }

                    @Override
                    public void onError(ClientError clientError, ServiceException serviceException) {
                        if (null != callback) {
                            callback.onFailure(new ErrorWithRecord(clientError, serviceException));
                        }
                    }
                });
    }

    /**
     * Asks the server to abort an upload after the same null, bucket and key checks as listParts2.
     */
    public void abortMultipartUpload2(RetrofitTunnel retrofitTunnel, final AbortMultipartParams request,
            final Callback2<AbortMultipartResult, ErrorWithRecord> callback) {
        if (null == request) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    104, new NullPointerException("putObjectRequest不能为null")), null));
            return;
        }
        if (!ValidateUtils.isValidBucketName(request.bucket)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    101, new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }
        if (!ValidateUtils.isValidObjectKey(request.key)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    102, new IllegalArgumentException("object命名不规范")), null));
            return;
        }

        retrofitTunnel.getRetrofit().create(IMssService.class).abortMultipartUpload(HostUtils.getDefaultUrl() +
                "/" + request.bucket + "/" + request.key, request.uploadId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Response<Void> response) {
                // The session ends here: it is dropped and its file closed.
                MultipartUploadState uploadState = uploadSessions.remove(request.uploadId);
                // Monitoring records the session as cancelled; unlike completion, no
                // upload-duration report is sent.
                finishUploadMonitor(uploadState, ErrorUtils.ERROR_CODE_CANCELLED);
                closeStream(uploadState);
                if (null != callback) {
                    callback.onSuccess(new AbortMultipartResult(response));
                }
            }

            @Override
            public void onError(ClientError clientError, ServiceException serviceException) {
                if (null != callback) {
                    callback.onFailure(new ErrorWithRecord(clientError, serviceException));
                }
            }
        });
    }

    /**
     * Accepts a null state or a null stream, and closing an already closed FileInputStream has no
     * effect.
     */
    private static void closeStream(MultipartUploadState state) {
        if (state != null && state.fileStream != null) {
            try {
                state.fileStream.close();
            } catch (IOException ignored) {
                // the file was only read
            }
        }
    }

    /**
     * Reports the outcome code with the file length and the milliseconds since initiation, both
     * narrowed to int; a null session reports nothing.
     */
    private void finishUploadMonitor(MultipartUploadState state, int errorCode) {
        if (state == null) {
            return;
        }
        int time = (int) (System.currentTimeMillis() - state.startTimeMillis);
        MssMonitor.reportPv("s3_multi_upload",
                errorCode, (int) (state.fileLength), 0, time);
    }
}
