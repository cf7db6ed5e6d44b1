/*
 * Holds one object key string in a public, mutable, unvalidated field.
 */
package com.meituan.android.mss.bucket;

public class ObjectKey {

    public String key;

    public ObjectKey(String key) {
        this.key = key;
    }
}
