// Stand-in for the Kwai/StreamLake media player SDK's config (outside code: a native player
// library). Keeps the app context (the prefetch cache lives under its cache dir) and the log hook.
package com.kwai.video.ksmediaplayerkit;

import android.content.Context;

import com.kwai.video.ksmediaplayerkit.logger.KSMediaPlayerLogListener;

import java.io.File;

public class KSMediaPlayerConfig {
    private static volatile Context context;
    private static volatile KSMediaPlayerLogListener logListener;
    private static volatile boolean forcePendingVideoReady = true;

    public static void init(Context appContext, String appName, String key) {
        context = appContext.getApplicationContext();
    }

    public static void setEnableForcePendingVideoReady(boolean enable) {
        forcePendingVideoReady = enable;
    }

    public static void setLogListener(KSMediaPlayerLogListener listener) {
        logListener = listener;
    }

    public static KSMediaPlayerLogListener getLogListener() {
        return logListener;
    }

    /** Where prefetched media is kept; null before init. */
    public static File getCacheDir() {
        return context == null ? null : new File(context.getCacheDir(), "ksvod");
    }
}
