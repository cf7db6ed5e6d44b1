/*
 * Per-upload session data that MultipartUploadManager keeps under the uploadId. The manager passes
 * the file path as contentType so MIME types can be derived from it, and all parts read from the
 * one fileStream, which the manager closes when the session ends.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.Callback2;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.net.error.ErrorWithRecord;

import java.io.FileInputStream;

public class MultipartUploadState {
    public String bucket;
    public String key;
    public String contentType;
    public int retryCount;
    public Callback2<InitiateMultipartUploadResult, ErrorWithRecord> callback;
    public FileInputStream fileStream;
    public boolean md5Enabled;
    /**
     * Set by the manager right after construction and used only for monitoring durations and
     * sizes.
     */
    protected long startTimeMillis;
    protected long fileLength;

    public MultipartUploadState(String bucket, String key, String contentType, FileInputStream fileStream, boolean md5Enabled,
            Callback2<InitiateMultipartUploadResult, ErrorWithRecord> callback) {
        this.bucket = bucket;
        this.key = key;
        this.contentType = contentType;
        this.callback = callback;
        this.fileStream = fileStream;
        this.md5Enabled = md5Enabled;
    }
}
