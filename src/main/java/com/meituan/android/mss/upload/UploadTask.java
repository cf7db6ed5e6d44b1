/*
 * Holds one upload's request, uploadId, file path and callback together with its progress
 * counters. The constructor copies bucket, key and md5Enabled out of the request, which therefore
 * must be non-null, and marks the request type S3Plus. With MD5 on, the whole file is hashed in
 * the constructor and the Base64 result is stored in headers as Content-MD5.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.Callback2;
import com.meituan.android.mss.net.MssBaseRequest;
import com.meituan.android.mss.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

public class UploadTask {
    public MultipartUploadRequest request;
    public HashMap<String, String> headers = new HashMap<>();
    public MssBaseRequest.RequestType requestType;

    protected int retryCount;
    /**
     * Stays 0 unless code in this package or a subclass sets it, since the constructor does not.
     */
    protected long totalBytes;
    /**
     * volatile so that a getUploadedBytes call on another thread sees the latest written count.
     */
    protected volatile long uploadedBytes;
    protected String uploadId;
    protected String filePath;
    protected String key;
    protected String bucket;
    protected Callback2 callback;
    protected boolean md5Enabled;
    protected volatile long lastProgressBytes;
    protected long startTime;
    protected long lastProgressTime;

    public UploadTask(MultipartUploadRequest request, String uploadId, String filePath, Callback2 callback) {
        this.request = request;
        this.bucket = request.bucketName;
        this.key = request.objectKey;
        this.uploadId = uploadId;
        this.filePath = filePath;
        this.callback = callback;
        this.retryCount = 0;
        this.md5Enabled = request.md5Enabled;
        requestType = MssBaseRequest.RequestType.S3Plus;
        if (md5Enabled) {
            String contentMd5 = FileUtils.encodeBase64(FileUtils.md5File(new File(filePath)));
            headers.put("Content-MD5", contentMd5);
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public boolean isMd5Enabled() {
        return md5Enabled;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public Callback2 getCallback() {
        return callback;
    }
}
