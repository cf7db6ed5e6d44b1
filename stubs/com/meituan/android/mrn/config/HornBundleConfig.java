// Stand-in for the MRN container's Horn bundle config (host config): the bundles that may not be loaded,
// read from the Horn store as a JSON list ({"blockedBundles":[...]}).
package com.meituan.android.mrn.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;

import java.util.ArrayList;
import java.util.List;

public class HornBundleConfig {
    public static final String HORN_KEY = "mrn_bundle_config_android";
    private static final HornBundleConfig INSTANCE = new HornBundleConfig();

    public static HornBundleConfig getInstance() {
        return INSTANCE;
    }

    public List<String> getBlockedBundles() {
        List<String> blocked = new ArrayList<>();
        String cache = Horn.accessCache(HORN_KEY);
        if (cache == null || cache.isEmpty()) {
            return blocked;
        }
        try {
            JsonObject config = JsonParser.parseString(cache).getAsJsonObject();
            if (config.has("blockedBundles")) {
                for (JsonElement name : config.getAsJsonArray("blockedBundles")) {
                    blocked.add(name.getAsString());
                }
            }
        } catch (RuntimeException e) {
            // a config that is no JSON object blocks nothing
        }
        return blocked;
    }

    public boolean isBlocked(String bundleName) {
        return getBlockedBundles().contains(bundleName);
    }
}
