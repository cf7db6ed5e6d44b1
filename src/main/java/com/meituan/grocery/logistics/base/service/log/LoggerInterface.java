/*
 * Receives the messages AppLogger forwards to each registered listener, and AppLogger ignores the
 * int results. There is no info form taking a Throwable, so AppLogger folds stack traces into the
 * message text.
 */
package com.meituan.grocery.logistics.base.service.log;

/**
 *  日志监听转接口 非必须实现
 */
public interface LoggerInterface {
    int verbose(String tag, String msg);

    int verbose(String tag, String msg, Throwable tr);

    int info(String tag, String msg);

    int debug(String tag, String msg, Object... args);

    int debug(String tag, String msg, Throwable tr);

    int warn(String tag, String msg);

    int warn(String tag, String msg, Throwable tr);

    int warn(String tag, Throwable tr);

    int error(String tag, String msg);

    int error(String tag, String msg, Throwable tr);
}
