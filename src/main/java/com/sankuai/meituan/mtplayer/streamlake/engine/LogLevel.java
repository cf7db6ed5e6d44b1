package com.sankuai.meituan.mtplayer.streamlake.engine;

/**
 * Levels of the StreamLake SDK log, on the android.util.Log scale that LogConfig's level uses.
 */
final class LogLevel {
    static final int VERBOSE = 2;
    static final int DEBUG = 3;
    static final int INFO = 4;
    static final int WARN = 5;
    static final int ERROR = 6;

    private LogLevel() {
    }
}
