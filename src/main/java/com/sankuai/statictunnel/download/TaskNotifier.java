/*
 * Static helpers that pass one download event on to the listener of every request in a shared
 * list. notifyStart and notifyProgress lock the list while they iterate over it. notifyProgress
 * and notifyFailed skip requests that are already finished. notifyFailed returns immediately on a
 * null list and catches a listener exception, which also ends the loop for any remaining requests.
 */
package com.sankuai.statictunnel.download;

import com.sankuai.statictunnel.LogAndMonitor.TunnelLogger;
import com.sankuai.statictunnel.LogAndMonitor.TunnelMonitor;

import java.util.List;

public class TaskNotifier {
    public static void notifyStart(List<DownloadRequest> requests) {
        synchronized (requests) {
            for (DownloadRequest downloadRequest : requests) {
                downloadRequest.getListener().onStart();
            }
        }
    }

    public static void notifyProgress(long contentLength, int hasReadNum, List<DownloadRequest> requests) {
        synchronized (requests) {
            for (DownloadRequest request : requests) {
                if (!request.isFinished()) {
                    request.getListener().onProgress(contentLength, hasReadNum);
                }
            }
        }
    }

    public static void notifyFailed(DownloadResult result, List<DownloadRequest> requests, TunnelMonitor monitor) {
        if (requests == null) {
            return;
        }
        try {
            //通知
            for (DownloadRequest request : requests) {
                if (!request.isFinished()) {
                    request.getListener().onFailure(result);
                }
            }
        } catch (Exception e) {
            TunnelLogger.logException("task fail callback exception: " + e.getMessage(), e);
        }
    }
}
