/*
 * Result of a download: streamed results carry only a size and an empty content array, while
 * in-memory results hold the bytes, with size taken from their length.
 */
package com.meituan.android.mss.download;

import com.meituan.android.mss.model.BaseResult2;

public class DownloadResult extends BaseResult2{

    public long size;
    public byte[] content;
    public boolean streamed = true;

    public DownloadResult(long size) {
        content = new byte[0];
        this.size = size;
    }

    public DownloadResult(byte[] content) {
        size = content.length;
        streamed = false;
        this.content = content;
    }
}
