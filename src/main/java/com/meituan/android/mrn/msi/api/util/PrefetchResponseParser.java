package com.meituan.android.mrn.msi.api.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * Turns a prefetch answer (org.json) into the Gson tree that MSI answers carry.
 */
public class PrefetchResponseParser {
    /**
     * A null answer gives null; text that is not a JSON object throws.
     */
    public static JsonObject convert(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return JsonParser.parseString(jsonObject.toString()).getAsJsonObject();
    }
}
