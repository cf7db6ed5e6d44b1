// Stand-in for the MRN container's Horn feature flags (host config): read from the Horn store as a JSON object
// under "mrn_feature_config_android"; a flag the store does not name is off.
package com.meituan.android.mrn.config.horn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;

public class MRNFeatureConfig {
    public static final String HORN_KEY = "mrn_feature_config_android";
    private static final MRNFeatureConfig INSTANCE = new MRNFeatureConfig();

    public static MRNFeatureConfig getInstance() {
        return INSTANCE;
    }

    /** Whether pages handle back themselves (JS decides). */
    public boolean isCustomBackEnabled() {
        String cache = Horn.accessCache(HORN_KEY);
        try {
            JsonObject config = cache == null ? null : JsonParser.parseString(cache).getAsJsonObject();
            return config != null && config.has("customBack") && config.get("customBack").getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
