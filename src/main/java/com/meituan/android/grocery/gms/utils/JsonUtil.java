/*
 * Converts JSON into plain Java collections: a flat string map from JSON text, and whole
 * JSONObject and JSONArray trees into nested Map and List values. toMap and toList call each other
 * for every nested object or array.
 */
package com.meituan.android.grocery.gms.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static Map<String, String> parseStringMap(String poiDictionary) {
        // Any failure, such as malformed text, is swallowed and yields an empty map, the same
        // result as empty input.
        try {
            if (TextUtils.isEmpty(poiDictionary)) {
                return new HashMap<>();
            }
            JSONObject jsonObject = new JSONObject(poiDictionary);
            Iterator<String> iter = jsonObject.keys();
            // A HashMap, so the key order of the JSON text is not kept.
            Map<String, String> poiMap = new HashMap<>();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = jsonObject.getString(key);
                poiMap.put(key, value);
            }
            return poiMap;
        } catch (Throwable e) {
        }
        return new HashMap<>();
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        Map<String, Object> map = new HashMap();
        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);

            // Values other than arrays and objects, including JSONObject.NULL, are stored
            // unchanged; e.g. {"a":[1,{"b":2}]} becomes a map with a = [1, {b=2}].
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        // Null input gives null rather than an empty list, matching toMap.
        if (array == null) {
            return null;
        }
        List<Object> list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

}
