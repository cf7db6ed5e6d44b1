// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): its remote switches, read from the app's Horn config "yoda_config" (key "simpleEncrypt").
package com.meituan.android.yoda.horn;

import com.meituan.android.common.horn.Horn;

public class HornConfig {
    private static final HornConfig INSTANCE = new HornConfig();

    public static HornConfig getInstance() {
        return INSTANCE;
    }

    public boolean isSimpleEncryptEnabled() {
        String config = Horn.accessCache("yoda_config");
        if (config == null) {
            return false;
        }
        try {
            return new org.json.JSONObject(config).optBoolean("simpleEncrypt", false);
        } catch (org.json.JSONException e) {
            return false;
        }
    }
}
