package com.meituan.android.mrn.config.horn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;

/**
 * The Horn config of MRN's request common parameters (mrn_common_param_config_android): "reportSampleRate", the
 * reports sent per 10000 computations (100 unless set).
 */
public class CommonParamHornConfig {
    public static final String HORN_KEY = "mrn_common_param_config_android";
    public static final CommonParamHornConfig INSTANCE = new CommonParamHornConfig();

    public int getReportSampleRate() {
        try {
            JsonObject config = JsonParser.parseString(Horn.accessCache(HORN_KEY)).getAsJsonObject();
            return config.has("reportSampleRate") ? config.get("reportSampleRate").getAsInt() : 100;
        } catch (RuntimeException e) {
            return 100;
        }
    }
}
