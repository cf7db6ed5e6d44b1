package com.meituan.android.loader;

import android.content.Context;

import java.util.Map;

/**
 * 封装用于监控的方法.
 */
public interface DynLoaderReporter {

    /**
     * 上报初始化
     * @param context 上下文
     */
    void init(Context context);

    /**
     * log message
     * @param log log msg
     */
    void log(String log);

    /**
     * 上报效率指标，如文件大小、网络层大小、耗时
     *
     * @param name 指标名
     * @param value 指标数值
     * @param tags 指标相关属性
     */
    void reportTiming(String name, long value, Map<String, Object> tags);

    /**
     * 上报指定事件
     *
     * @param name 事件名
     * @param tags 事件相关属性
     */
    void reportEvent(String name, Map<String, Object> tags);

    /**
     * 上报错误事件，如超时、网络错误等
     *
     * @param error 要上报的错误
     */
    void reportError(Throwable error);

    /**
     * 上报错误事件，更多信息
     * @param error 错误信息
     * @param map 错误相关属性
     */
    void reportErrorWithExtra(Throwable error, Map<String, Object> map);

    /**
     * 上报额外信息.
     * @deprecated 已废弃
     * @param extras 额外的信息
     */
    @Deprecated
    void reportExtras(Map<String, Object> extras);
}
