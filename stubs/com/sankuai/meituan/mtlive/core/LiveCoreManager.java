// Stand-in for the mtlive host's core manager (outside code: it loads the live/VOD engines and their native
// libraries). It keeps the context and config it is started with; no engine is loaded.
package com.sankuai.meituan.mtlive.core;

import android.content.Context;

public class LiveCoreManager {
    private static final LiveCoreManager INSTANCE = new LiveCoreManager();
    private volatile Context context;
    private volatile LiveCoreConfig config;

    public static LiveCoreManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, LiveCoreConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public LiveCoreConfig getConfig() {
        return config;
    }
}
