package com.sankuai.meituan.router.event;

/**
 * One router log entry for LogEventListeners.
 */
public class LogEvent {
    public final String tag;
    public final String message;

    public LogEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }
}
