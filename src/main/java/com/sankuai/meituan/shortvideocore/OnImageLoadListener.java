/*
 * Declares string names for the start, success and error of an image load, and one callback that
 * receives a URL, an int state and error text.
 */
package com.sankuai.meituan.shortvideocore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnImageLoadListener {
    String LOAD_START = "imageLoadStart";
    String LOAD_SUCCESS = "imageLoadSuccess";
    String LOAD_ERROR = "imageLoadError";

    @Retention(RetentionPolicy.SOURCE)
    @interface LoadState {}

    void onImageLoadEvent(String url, int state, String errorInfo);
}
