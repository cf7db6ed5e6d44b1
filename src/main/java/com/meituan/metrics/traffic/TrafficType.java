package com.meituan.metrics.traffic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 流量类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TrafficType {
}
