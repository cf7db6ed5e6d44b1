// Stand-in for the IM SDK (outside code): progress of a media download.
package com.sankuai.xm.im.transfer.download;

public interface DownloadListener {
    void onStart(String url, String filePath, int value);

    void onProgress(String url, String filePath, int percent);

    void onSuccess(String url, String filePath);

    void onFailure(String url, String localPath, int code, String msg);
}
