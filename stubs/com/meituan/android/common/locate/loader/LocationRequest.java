// Stand-in for the in-house location SDK (outside code): string options of one request, e.g.
// "locationTimeout" (ms), "deliverInterval" (ms), "gpsMinDistance" (m).
package com.meituan.android.common.locate.loader;

import java.util.HashMap;
import java.util.Map;

public class LocationRequest {
    private final Map<String, String> options = new HashMap<>();

    public LocationRequest put(String key, String value) {
        options.put(key, value);
        return this;
    }

    public LocationRequest set(String key, String value) {
        return put(key, value);
    }

    public String get(String key) {
        return options.get(key);
    }

    /** The option as a long, or def when absent or not a number. */
    public long getLong(String key, long def) {
        try {
            String v = options.get(key);
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public String toString() {
        return "LocationRequest" + options;
    }
}
