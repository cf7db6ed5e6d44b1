/*
 * Describes a stored object by key and bucket, with empty prefix and suffix and a 1000 ms timeout
 * unless changed.
 */
package com.meituan.android.mss.bucket;

public class StorageObject {
    public String key;
    public String bucket;
    public String prefix = "";
    public long timeoutMillis = 1000L;
    public String suffix = "";

    public StorageObject(String key, String bucket) {
        this.key = key;
        this.bucket = bucket;
    }
}
