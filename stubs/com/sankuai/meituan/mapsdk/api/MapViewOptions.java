// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The options a map view is created with (kept, not interpreted).
package com.sankuai.meituan.mapsdk.api;

import java.util.HashMap;
import java.util.Map;

public class MapViewOptions {
    private final Map<String, Object> options = new HashMap<>();

    public MapViewOptions set(String name, Object value) {
        options.put(name, value);
        return this;
    }

    public Object get(String name) {
        return options.get(name);
    }
}
