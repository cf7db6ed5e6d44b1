package com.meituan.metrics.traffic;

/**
 * The traffic part of the metrics config, handed to the traces when they build their reports.
 */
public class TrafficConfig {
}
