package com.dianping.monitor.impl;

import java.util.List;

/**
 * Stand-in for the Cat metric monitor's base type: adds metric values and tags (see n).
 */
public interface m {
    m a(String key, List<Float> value);

    m a(String key, String value);
}
