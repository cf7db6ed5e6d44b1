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

    /** Whether the Horn store's JSON object under the key lists the value in its array {@code name}. */
    static boolean listed(String hornKey, String name, String value) {
        String cache = Horn.accessCache(hornKey);
        try {
            JsonObject config = cache == null ? null : JsonParser.parseString(cache).getAsJsonObject();
            if (value == null || config == null || !config.has(name)) {
                return false;
            }
            for (com.google.gson.JsonElement item : config.getAsJsonArray(name)) {
                if (value.equals(item.getAsString())) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Error reports of every bundle are limited. */
    public boolean isReportErrorLimitEnabled() {
        return isOn(HORN_KEY, "reportErrorLimit", false);
    }

    /** Error reports of this bundle are limited. */
    public boolean shouldReportErrorLimit(String bundleName) {
        return listed(HORN_KEY, "reportErrorLimitBundles", bundleName);
    }

    /** Back is blocked while an outside-link page loads (when the link asks for it). */
    public boolean isBackPressBlockEnabled() {
        return isOn(HORN_KEY, "backPressBlock", true);
    }

    /** Back from an outside-link page may go to the configured page. */
    public boolean isBackRouteEnabled() {
        return isOn(HORN_KEY, "backRoute", true);
    }

    /** The MSI nested-scroll binding is switched off. */
    public boolean isNestedScrollDisabled() {
        return isOn(HORN_KEY, "nestedScrollDisabled", false);
    }
}
