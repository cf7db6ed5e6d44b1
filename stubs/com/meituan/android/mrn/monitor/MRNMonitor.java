// Stand-in for the MRN container's metric monitor (host, not rebuilt): one metric report with the bundle, its version
// and tags; each metric added is handed to the Babel log stand-in (tag = metric name, value in thousandths of the
// metric, the bundle and tags as its optional fields). Its common tags are the MRN environment's.
package com.meituan.android.mrn.monitor;

import com.meituan.android.common.babel.BabelManager;
import com.meituan.android.common.kitefly.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MRNMonitor {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public static MRNMonitor newInstance() {
        return new MRNMonitor();
    }

    public MRNMonitor setBundleName(String bundleName) {
        tags.put("bundle_name", bundleName);
        return this;
    }

    public MRNMonitor setBundleVersion(String version) {
        tags.put("bundle_version", version);
        return this;
    }

    public MRNMonitor addTag(String key, Object value) {
        tags.put(key, value);
        return this;
    }

    public void addMetric(String name, float value) {
        Map<String, Object> optional = new LinkedHashMap<>(tags);
        optional.put("metric", value);
        BabelManager.log(new Log.Builder(String.valueOf(value)).tag(name).value((long) (value * 1000))
                .optional(optional).build());
    }

    public void report(String name, float value) {
        addMetric(name, value);
    }

    public void report(String name, long value) {
        addMetric(name, value);
    }

    public static Map<String, Object> getCommonTags() {
        Map<String, Object> common = new LinkedHashMap<>();
        common.put("env", com.meituan.android.mrn.env.MRNEnvironment.getEnvironment());
        return common;
    }
}
