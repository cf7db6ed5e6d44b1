/*
 * Logging sink for namespaced messages and exceptions, counts by id, and a flush.
 */
package com.sankuai.meituan.keepalive.wrapper;

public interface Logger2 {
    void log(String ns, String logs);
    void logException(String ns, Throwable e);
    void logCount(int id, long time);
    void flush();
}
