/*
 * Names the bucket, key and uploadId whose uploaded parts listParts2 queries.
 */
package com.meituan.android.mss.upload;

public class ListPartsParams {
    public String bucket;
    public String key;
    public String uploadId;

    public ListPartsParams(String bucket, String key, String uploadId) {
        this.bucket = bucket;
        this.key = key;
        this.uploadId = uploadId;
    }
}
