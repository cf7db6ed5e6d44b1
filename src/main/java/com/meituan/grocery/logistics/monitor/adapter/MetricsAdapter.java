/*
 * Holds a metrics config key and a metrics config getter.
 */
package com.meituan.grocery.logistics.monitor.adapter;

public interface MetricsAdapter {
    String METRICS_CONFIG_KEY = "metrics-config";
    com.meituan.metrics.config.a_2 getMetricsConfig();
}
