// Stand-in for the MRN container's feature config (host config): switches read from the Horn store as a JSON
// object under "mrn_config_android"; a switch the store does not name is on.
package com.meituan.android.mrn.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;

public class MRNConfig {
    public static final String HORN_KEY = "mrn_config_android";
    private static final MRNConfig INSTANCE = new MRNConfig();

    public static MRNConfig getInstance() {
        return INSTANCE;
    }

    static boolean isOn(String hornKey, String name, boolean fallback) {
        String cache = Horn.accessCache(hornKey);
        try {
            JsonObject config = cache == null ? null : JsonParser.parseString(cache).getAsJsonObject();
            return config != null && config.has(name) ? config.get(name).getAsBoolean() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Back is blocked while an outside-link page loads (when the link asks for it). */
    public boolean isBackPressBlockEnabled() {
        return isOn(HORN_KEY, "backPressBlock", true);
    }

    /** Back from an outside-link page may go to the configured page. */
    public boolean isBackRouteEnabled() {
        return isOn(HORN_KEY, "backRoute", true);
    }
}
