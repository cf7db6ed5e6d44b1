/*
 * Contract with a single method through which log events are delivered.
 */
package com.sankuai.meituan.router.event;

/**
 * 用来监听日志事件
 */
public interface LogEventListener {

    void onLog(LogEvent event);
}
