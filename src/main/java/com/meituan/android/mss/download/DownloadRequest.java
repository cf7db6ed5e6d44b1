/*
 * Request for one object in a bucket with an optional byte range; both constructors set useSsl to
 * true.
 */
package com.meituan.android.mss.download;

import com.meituan.android.mss.net.MssBaseRequest;

public class DownloadRequest extends MssBaseRequest {

    public ByteRange range;

    public DownloadRequest(String bucketName, String objectKey) {
        // Delegates with a null range.
        this(bucketName, objectKey, null);
    }

    public DownloadRequest(String bucketName, String objectKey, ByteRange range) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.range = range;
        this.useSsl = true;
    }
}
