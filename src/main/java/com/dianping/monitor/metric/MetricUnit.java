package com.dianping.monitor.metric;

/**
 * One metric handed to a MetricReporter: a name with its values and tags.
 */
public class MetricUnit {
}
