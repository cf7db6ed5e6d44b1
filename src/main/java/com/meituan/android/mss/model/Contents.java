/*
 * Maps one object entry of a bucket listing. Key is required, so an entry without it fails to
 * parse, while the other fields stay null when absent and Size is kept as text.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Contents", strict = false)
@Keep
public class Contents {
    @Element(name = "Key")
    public String key;
    @Element(name = "LastModified", required = false)
    public String lastModified;
    @Element(name = "ETag", required = false)
    public String etag;
    @Element(name = "Size", required = false)
    public String size;
    @Element(name = "StorageClass", required = false)
    public String storageClass;
}
