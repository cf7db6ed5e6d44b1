// Stand-in for the Cat/Raptor monitor SDK's custom-metric reporter (outside code). There is no monitor
// server: each sent metric (values per key, tags, biz code) is kept in memory and can be read back.
package com.dianping.monitor.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class n implements m {
    /** One sent metric. */
    public static final class Metric {
        public final int appId;
        public final Map<String, List<Float>> values;
        public final Map<String, String> tags;
        public final String bizCode;

        Metric(int appId, Map<String, List<Float>> values, Map<String, String> tags, String bizCode) {
            this.appId = appId;
            this.values = values;
            this.tags = tags;
            this.bizCode = bizCode;
        }
    }

    private static final List<Metric> sent = new ArrayList<>();
    private final int appId;
    private Map<String, List<Float>> values = new LinkedHashMap<>();
    private Map<String, String> tags = new LinkedHashMap<>();
    private String bizCode;

    public n(int appId, Context context) {
        this.appId = appId;
    }

    /** adds values under a key */
    public n a(String key, List<Float> list) {
        values.put(key, new ArrayList<>(list));
        return this;
    }

    /** adds a tag */
    public n a(String key, String value) {
        tags.put(key, value);
        return this;
    }

    /** sets the biz code */
    public n a(String code) {
        bizCode = code;
        return this;
    }

    /** sends what was added and starts afresh */
    public void a() {
        synchronized (sent) {
            sent.add(new Metric(appId, values, tags, bizCode));
        }
        values = new LinkedHashMap<>();
        tags = new LinkedHashMap<>();
        bizCode = null;
    }

    public static List<Metric> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
