package com.sankuai.meituan.kernel.net.zstd;

import android.util.Log;

/** The zstd log: its parts (URL, ids, sizes, the decoder's monitoring map ...) joined in one line. */
public final class DictLog {
    private static final String TAG = "ZstdDict";

    private DictLog() {
    }

    public static void log(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(part);
        }
        Log.d(TAG, line.toString());
    }
}
