// Stand-in for the MRN SDK's JSON path helper (host, not rebuilt): the value at a dotted path with array indexes
// ("data.list[0].id") in a JSON object.
package com.meituan.android.mrn.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonPathUtils {
    /** The value at the path, or null when a step is missing or of another type. */
    public static Object getValue(String path, JSONObject json) {
        Object current = json;
        for (String step : path.split("\\.")) {
            String name = step.contains("[") ? step.substring(0, step.indexOf('[')) : step;
            if (!name.isEmpty()) {
                if (!(current instanceof JSONObject)) {
                    return null;
                }
                current = ((JSONObject) current).opt(name);
            }
            int open = step.indexOf('[');
            while (open >= 0) {
                int close = step.indexOf(']', open);
                if (close < 0 || !(current instanceof JSONArray)) {
                    return null;
                }
                current = ((JSONArray) current).opt(Integer.parseInt(step.substring(open + 1, close).trim()));
                open = step.indexOf('[', close);
            }
            if (current == null || current == JSONObject.NULL) {
                return null;
            }
        }
        return current;
    }
}
