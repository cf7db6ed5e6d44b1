package com.meituan.metrics.config;

/** Base of the app's metrics settings, handed to the metrics facade (b_2) at start. */
public class a_2 {
}
