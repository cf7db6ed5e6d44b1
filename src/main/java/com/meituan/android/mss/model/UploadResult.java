package com.meituan.android.mss.model;

/**
 * The outcome of an object upload: the URL of the stored object.
 */
public class UploadResult {
    public String url;
}
