/*
 * Holds the mutable counter and time window for one URL key in one limiter stage, plus the rule
 * settings that the limiter copies into it.
 */
package com.meituan.grocery.logistics.network.limiter;

public class LimitState {

    /**
     * 当前计数器值
     */
    public long count;

    /**
     * 当前窗口开始时间
     */
    public long windowStart;

    /**
     * 限制时间范围
     */
    public long windowMillis;

    /**
     * 开关
     */
    public boolean enabled;

    /**
     * 观测模式
     */
    public boolean observeOnly;

    /**
     * 限制阈值
     */
    public int maxCount;
}
