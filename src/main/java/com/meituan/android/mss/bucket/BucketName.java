/*
 * Wraps a single public, mutable bucket name string without validation.
 */
package com.meituan.android.mss.bucket;

public class BucketName {
    public String name;

    public BucketName(String name) {
        this.name = name;
    }
}
