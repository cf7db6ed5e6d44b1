package com.meituan.android.mss.net;

import com.sankuai.meituan.retrofit2.ah;

/**
 * Progress listener that discards every update; pass it where progress is not needed.
 */
public class NoOpProgressListener implements ah.a_2 {
    @Override
    public void a(final long bytesWritten, final long contentLength) {
        // Do nothing
    }
}
