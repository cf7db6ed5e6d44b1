package com.meituan.android.cipstorage;

/** Receives the size of one stored key (root, namespace, key). */
public interface SizeReporter {
    void report(String root, String nameSpace, String key, long size);
}
