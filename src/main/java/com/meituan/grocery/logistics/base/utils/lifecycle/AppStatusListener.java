package com.meituan.grocery.logistics.base.utils.lifecycle;

/**
 * App Status变化回调接口.
 *
 */
public interface AppStatusListener {

    /**
     * App从前台进入后台，前台从有Activity -> 无Activity.
     */
    void applicationEnterBackground();

    /**
     * App从后台进入前台，前台从无Activity -> Activity.
     */
    void applicationEnterForeground();
}
