package com.meituan.android.mrn.config.horn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.config.MRNConfig;

/**
 * The MRN Horn config (mrn_config_android) as the native API report reads it: "nativeApiReportEnabled" (on
 * unless set false) and "nativeApiReportSampleRate", one rate per report type (one report in that many calls).
 */
public class MRNHornConfig {
    public static final MRNHornConfig INSTANCE = new MRNHornConfig();

    private JsonObject config() {
        try {
            return JsonParser.parseString(Horn.accessCache(MRNConfig.HORN_KEY)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public boolean isNativeApiReportEnabled() {
        JsonObject config = config();
        return !config.has("nativeApiReportEnabled") || config.get("nativeApiReportEnabled").getAsBoolean();
    }

    /**
     * The sample rate of the report type, or 0 when none is set.
     */
    public int getNativeApiReportSampleRate(String type) {
        JsonObject config = config();
        JsonObject rates = config.has("nativeApiReportSampleRate") && config.get("nativeApiReportSampleRate").isJsonObject()
                ? config.getAsJsonObject("nativeApiReportSampleRate") : new JsonObject();
        return rates.has(type) ? rates.get(type).getAsInt() : 0;
    }
}
