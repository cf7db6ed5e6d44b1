// Stand-in for the MRN container's JSON helper (host, not rebuilt): a map, bean or org.json object becomes a React map, or JSON text; an org.json
// object becomes a Gson tree.
package com.meituan.android.mrn.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.Map;

public class JsonParser {
    private static final Gson GSON = new Gson();
    private static final JsonParser INSTANCE = new JsonParser();

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static WritableMap toWritableMap(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof JSONObject) {
            value = parse((JSONObject) value);
        }
        Map<String, Object> map = GSON.fromJson(GSON.toJsonTree(value), new TypeToken<Map<String, Object>>() { }.getType());
        return Arguments.makeNativeMap(map);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static com.google.gson.JsonObject parse(JSONObject value) {
        return value == null ? null : com.google.gson.JsonParser.parseString(value.toString()).getAsJsonObject();
    }
}
