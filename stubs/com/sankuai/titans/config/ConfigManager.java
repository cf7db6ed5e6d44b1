// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the container's configs by name; the host sets them, plugins read them.
package com.sankuai.titans.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigManager {
    private static final Map<String, Object> configs = new ConcurrentHashMap<>();

    /** The config stored under the name if it has the class, else the default. */
    public static <T> T getConfig(String name, Class<T> cls, T defaultValue) {
        Object value = configs.get(name);
        return cls.isInstance(value) ? cls.cast(value) : defaultValue;
    }

    public static void setConfig(String name, Object value) {
        if (value == null) {
            configs.remove(name);
        } else {
            configs.put(name, value);
        }
    }
}
