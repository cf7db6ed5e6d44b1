package com.meituan.msi.pike;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Pike helpers: the listener of pushed messages and the module's log.
 */
public final class PikeUtils {
    private PikeUtils() {
    }

    /** Told of each message pushed to a business's client. */
    public interface MessageListener {
        void onMessage(@NonNull String bizId, @NonNull Object message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
