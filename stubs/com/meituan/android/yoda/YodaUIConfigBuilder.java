// Stand-in for the Yoda risk-verification SDK's page style (sign-in/risk service, not rebuilt): title and button
// texts and colours of the verification page.
package com.meituan.android.yoda;

import org.json.JSONObject;

import java.util.Iterator;

public class YodaUIConfigBuilder {
    private final JSONObject mConfig = new JSONObject();

    public static YodaUIConfigBuilder create() {
        return new YodaUIConfigBuilder();
    }

    public YodaUIConfigBuilder setTitle(String title) {
        return put("title", title);
    }

    /** Takes every key of a style object (title, btnText, titleColor, btnColor, btnBgColor). */
    public YodaUIConfigBuilder setUIConfig(JSONObject config) {
        if (config != null) {
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(key, config.opt(key));
            }
        }
        return this;
    }

    private YodaUIConfigBuilder put(String key, Object value) {
        try {
            mConfig.put(key, value);
        } catch (Exception ignored) {
            // a JSON key is never null here
        }
        return this;
    }

    public JSONObject build() {
        return mConfig;
    }
}
