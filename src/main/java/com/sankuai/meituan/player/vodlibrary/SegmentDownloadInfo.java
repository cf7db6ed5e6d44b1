package com.sankuai.meituan.player.vodlibrary;

/**
 * One downloaded media segment: its id, bytes, the time it took (ms) and the media's total size.
 */
public class SegmentDownloadInfo {
    public String segmentId;
    public long downloadedBytes;
    public long downloadCost;
    public long totalSize;
}
