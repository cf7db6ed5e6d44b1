/*
 * Carries one part upload's number, size, uploadId and result callback. The manager derives the
 * part's file offset as (partNumber - 1) * partSize, so every part of a session needs the same
 * partSize.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.Callback2;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.net.error.ErrorWithRecord;

public class UploadPartParams {
    private long partNumber;
    private String uploadId;
    private byte[] partData;
    private int partSize;
    private int retryCount;
    private Callback2<Part, ErrorWithRecord> callback;

    public UploadPartParams(int partSize, long partNumber, String uploadId, Callback2<Part, ErrorWithRecord> callback) {
        this.partNumber = partNumber;
        this.uploadId = uploadId;
        this.partSize = partSize;
        this.callback = callback;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public long getPartNumber() {
        return partNumber;
    }

    public int getPartSize() {
        return partSize;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Returns the raw Callback2 type, so the manager's onSuccess and onFailure calls on it are
     * unchecked.
     */
    public Callback2 getCallback() {
        return callback;
    }

    // The part data is not kept.
    public void setPartData(byte[] partData) {
    }
}
