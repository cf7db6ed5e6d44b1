package com.meituan.metrics.traffic.trace;

/**
 * Sums the traffic of the download-manager requests (source "downloadManager").
 */
public class DownloadManagerTrace extends SourceSummaryTrace {
    public DownloadManagerTrace() {
        super("downloadManager", "downloadManager");
    }
}
