package com.sankuai.xm.video;

/**
 * Progress (percent) and outcome of a video download; on success msg is the saved file, on failure the reason.
 */
public interface DownloadCallback {

    void onProgress(int percent);

    void onSuccess(int res, String msg);

    void onFailure(int res, String msg);
}
