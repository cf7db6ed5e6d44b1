/*
 * Maps the reply that starts a multipart upload; its uploadId goes with every later part, list,
 * complete and abort call.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "InitiateMultipartUploadResult", strict = false)
@Keep
public class InitiateMultipartUploadResult {
    @Element(name = "Bucket")
    public String bucket;

    @Element(name = "Key")
    public String key;

    @Element(name = "UploadId")
    public String uploadId;
}
