/*
 * Caches the APK channel and its mthash entry in static fields. getChannel reads the channel on a
 * Jarvis executor thread, waits at most two seconds, and retries on later calls while the cache
 * holds UNDEFINED, for at most three reads in all; getMtHash keeps the first non-empty result.
 */
package com.meituan.grocery.logistics.upgrade.utils;

import android.text.TextUtils;

import com.meituan.android.common.channel.ChannelReader;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class ApkUtils {
    private static String TAG = "a";
    public static final String UNDEFINED = "undefined";
    private static String mtHash;
    private static String channelCache = UNDEFINED;
    /**
     * Counts calls that reach fetchChannel; only counts 1 to 3 start a read, so after three failed
     * reads getChannel returns UNDEFINED at once.
     */
    private static int retryCount = 0;

    /**
     * Synchronized on the class, so a second caller waits while the first may block up to two
     * seconds inside fetchChannel.
     */
    public static synchronized String getChannel() {
        AppLogger.debug(TAG, "sChannelCache:" + channelCache);
        if (TextUtils.isEmpty(channelCache) || UNDEFINED.equals(channelCache)) {
            fetchChannel();
            if (TextUtils.isEmpty(channelCache)) channelCache = UNDEFINED;
        }
        return channelCache;
    }

    private static void fetchChannel() {
        retryCount++;
        try {
            if (retryCount < 4) {
                FutureTask<String> future = new FutureTask<>(() -> readChannel());

                Jarvis.obtainExecutor().execute(future);

                // A timeout or read failure throws into the catch below and leaves channelCache
                // unchanged, so the next call tries again while attempts remain.
                channelCache = future.get(2, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "ApkUtil getChannel Exception.", e);
        }

        // Past 3 the counter still grows on every call; resetting it at Integer.MAX_VALUE stops it
        // wrapping to a negative value that would pass the < 4 test again.
        if (retryCount == Integer.MAX_VALUE) {
            retryCount = 4;
        }
    }

    private static String readChannel() throws Exception {
        return ChannelReader.getChannel(AppContext.getApplication());
    }

    public static synchronized String getMtHash() {
        // Null or empty results are not cached, so the read repeats on every call until it yields
        // a value.
        if (TextUtils.isEmpty(mtHash)) {
            mtHash = ChannelReader.getChannelInfo(AppContext.getApplication(), "mthash");
        }

        return mtHash;
    }

}
