// Stand-in for the in-house download manager SDK's callback type (outside code): what a download reports, in order
// start, progress..., then complete, failure or time-out.
package com.meituan.android.downloadmanager.callback;

public interface DownloadCallback {
    void onLoadStart(long totalBytes);

    void onLoadProgress(long curBytes, long totalBytes);

    void onLoadComplete(String destPath);

    void onLoadFailure();

    void onLoadTimeOut();
}
