package com.sankuai.meituan.kernel.net.zstd;

import android.util.Log;

import java.util.Map;

/** The zstd decoding log: the URL and what the decoder put in the request's monitoring map. */
public final class DictLog {
    private static final String TAG = "ZstdDict";

    private DictLog() {
    }

    public static void log(String url, String separator, Map<String, String> info) {
        Log.d(TAG, url + separator + info);
    }
}
