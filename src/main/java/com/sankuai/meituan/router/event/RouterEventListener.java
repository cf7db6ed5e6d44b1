/*
 * Contract with a single method through which route events are delivered.
 */
package com.sankuai.meituan.router.event;

/**
 * 用来监听页面跳转事件
 */
public interface RouterEventListener {

    void onEvent(RouteEvent event);
}
