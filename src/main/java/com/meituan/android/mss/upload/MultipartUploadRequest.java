/*
 * Describes one multipart upload by bucket, object key and local file path, with SSL turned off by
 * the constructor. md5Enabled is off by default and, when set, makes each part carry a Content-MD5
 * header.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.net.MssBaseRequest;

public class MultipartUploadRequest extends MssBaseRequest {
    public String uploadPath;
    public String contentMd5;
    public boolean md5Enabled = false;

    public MultipartUploadRequest(String bucketName, String objectKey, String uploadPath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadPath = uploadPath;
        this.useSsl = false;
    }

    public MultipartUploadRequest(String bucketName, String objectKey) {
        this(bucketName, objectKey, "");
    }
}
