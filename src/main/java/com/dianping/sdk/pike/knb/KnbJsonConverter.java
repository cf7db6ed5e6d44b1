package com.dianping.sdk.pike.knb;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Converts between a page's JSON object and the Pike SDK's string maps (auth extra fields). */
public class KnbJsonConverter {

    /** The object's fields as strings; null for no object. */
    public static Map<String, String> parseConfig(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static JSONObject toJson(Map<String, String> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }
}
