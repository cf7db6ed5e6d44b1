/*
 * Identifies the multipart upload to abort by bucket, object key and the uploadId returned at
 * initiation.
 */
package com.meituan.android.mss.upload;

public class AbortMultipartParams {
    public String bucket;
    public String key;
    public String uploadId;

    public AbortMultipartParams(String bucket, String key, String uploadId) {
        this.bucket = bucket;
        this.key = key;
        this.uploadId = uploadId;
    }
}
