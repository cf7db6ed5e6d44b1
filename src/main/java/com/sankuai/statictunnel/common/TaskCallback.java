/*
 * Listener for one download's start, progress, failure and success events.
 */
package com.sankuai.statictunnel.common;

import com.sankuai.statictunnel.download.DownloadResult;

/**
 * 下载回调
 */
public interface TaskCallback {

    void onStart();

    void onProgress(long current, int total);

    void onFailure(DownloadResult result);

    void onSuccess(DownloadResult result);
}
