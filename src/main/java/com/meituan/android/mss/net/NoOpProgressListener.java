/*
 * Progress listener that ignores every callback, for request bodies whose progress nobody needs.
 */
package com.meituan.android.mss.net;

import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

public class NoOpProgressListener implements RequestBodyBuilder.ProgressListener {
    @Override
    public void onProgress(final long bytesWritten, final long contentLength) {
        // Do nothing
    }
}
