// Stand-in for the mtlive host's config (outside code).
package com.sankuai.meituan.mtlive.core;

public class LiveCoreConfig {
    private static final LiveCoreConfig INSTANCE = new LiveCoreConfig();
    private volatile boolean debug;

    public static LiveCoreConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** The host's config builder (nothing set: the defaults). */
    public static class Builder {
        public LiveCoreConfig build() {
            return new LiveCoreConfig();
        }
    }
}
