// Stand-in for the MRN container's bundle description (host): its name, version and React Native version; an
// installed bundle's files lie in the app's folder files/mrn_bundles/<name>; "standard" bundles open in the
// standard container. A bundle with its mrn.config.js read carries the config's common-parameter maps
// ("bundleCpMap", "requestCpMap") and the parse time; bundleType -1 marks a cache bundle.
package com.meituan.android.mrn.engine;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MRNBundle {
    public String name;
    public String version;
    public String rnVersion;
    public boolean isStandard;
    public int bundleType;
    public long configParseTime;
    public Map<String, String> bundleConfigMap;
    public Map<String, String> requestConfigMap;

    public MRNBundle() {
    }

    public MRNBundle(String name) {
        this.name = name;
    }

    public String getBundlePath() {
        android.content.Context context = com.meituan.android.context.MRNAppContext.getContext();
        return new java.io.File(context == null ? new java.io.File("mrn_bundles") : new java.io.File(context.getFilesDir(), "mrn_bundles"),
                name).getPath();
    }

    /** A copy of the bundle (kept in its folder, if given) with the config's maps and parse time. */
    public MRNBundle getBundleWithConfig(JSONObject config, MRNBundle bundle, File bundleDir, boolean withMaps) {
        MRNBundle out = new MRNBundle(bundle.name);
        out.version = bundle.version;
        out.rnVersion = bundle.rnVersion;
        out.isStandard = bundle.isStandard;
        out.bundleType = bundle.bundleType;
        out.configParseTime = config.optLong("configParseTime");
        out.bundleConfigMap = withMaps ? toMap(config.optJSONObject("bundleCpMap")) : null;
        out.requestConfigMap = withMaps ? toMap(config.optJSONObject("requestCpMap")) : null;
        return out;
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
