package com.meituan.android.httpdns;

/**
 * Receives the HTTP-DNS service's log lines.
 */
public interface Logger {
    void log(String log);
}
