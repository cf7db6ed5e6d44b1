package com.dianping.monitor.impl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Cat metric monitor's base: collects metric values and tags until a() sends them.
 */
public abstract class m {
    protected final Map<String, List<Float>> values = new LinkedHashMap<>();
    protected final Map<String, String> tags = new LinkedHashMap<>();

    public m a(String key, List<Float> value) {
        values.put(key, value);
        return this;
    }

    public m a(String key, String value) {
        tags.put(key, value);
        return this;
    }

    /** Sends what was collected. */
    public abstract void a();

    public Map<String, List<Float>> values() {
        return values;
    }

    public Map<String, String> tags() {
        return tags;
    }
}
