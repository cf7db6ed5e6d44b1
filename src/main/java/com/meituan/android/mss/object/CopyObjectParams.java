/*
 * Holds the source and destination bucket and key for a server-side copy, with operationType set
 * to COPY by default and the optional content headers starting as empty strings.
 */
package com.meituan.android.mss.object;

public class CopyObjectParams {
    public String sourceBucket;
    public String operationType = "COPY";
    public String sourceKey;
    public String bucket;
    public String key;

    public String contentEncoding = "";
    public String contentDisposition = "";
    public String cacheControl = "";
    public String contentLanguage = "";

    public CopyObjectParams(String bucket, String key, String sourceBucket, String sourceKey) {
        this.bucket = bucket;
        this.key = key;
        this.sourceBucket = sourceBucket;
        this.sourceKey = sourceKey;
    }
}
