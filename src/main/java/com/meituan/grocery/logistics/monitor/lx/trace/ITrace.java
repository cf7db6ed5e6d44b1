/*
 * Contract for a page node in the trace chain: a page attaches itself on open, trims the chain
 * back to itself on resume and removes itself when gone, each step shaped by its level.
 */
package com.meituan.grocery.logistics.monitor.lx.trace;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 页面变更有两种级别
 * LEVEL_APPEND：增量，对应正常打开页面行为，比如A打开B，traceids为A#B
 * LEVEL_REPLACE：全量，对应替换页面行为，比如A打开B，traceids为B
 */
public interface ITrace {
    int LEVEL_APPEND = 0;
    int LEVEL_REPLACE = 1;

    int getLevel();

    boolean isEnabled();

    /**
     * 返回当前页面的名称
     */
    String getName();

    /**
     * 指向目标页面，把自己加入事件链当中
     * 如果level为0，则追加到事件链末尾；
     * 如果level为1，则替换整条事件链，只保留自己
     */
    void attachToTargetPage();

    /**
     * 当前页面在事件链当中resume，去掉多余事件
     * 如果level为0，则去掉事件链中自己之后的事件；
     * 如果level为1，则替换整条事件链，只保留自己
     */
    void backToResume();

    /**
     * In TraceProxy this takes the page out of the chain wherever it sits and leaves the rest in
     * order.
     */
    void removeSelf();

    /**
     * 刷新当前页traceid
     */
    void refreshTraceId();

    /**
     * 当前页的traceid
     */
    String getTraceId();

    @Retention(RetentionPolicy.SOURCE)
    @interface Level {
    }
}
