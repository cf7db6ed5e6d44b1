// Stand-in for the MRN container's registry of Horn config keys (host config): a key is registered with its type,
// default and the Horn config (a JSON object) that holds it; get reads the key from the Horn store's current value of
// that config, or answers the default when the config or key is missing or does not fit the type.
package com.meituan.android.mrn.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.utils.horn.HornConfigItem;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HornConfigRegistry {
    public static final HornConfigRegistry INSTANCE = new HornConfigRegistry();
    public static final HornConfigRegistry instance = INSTANCE;

    private static final Gson GSON = new Gson();
    private final Map<String, Entry> entries = new HashMap<>();

    private static final class Entry {
        final Type type;
        final Object defaultValue;
        final String hornName;

        Entry(Type type, Object defaultValue, String hornName) {
            this.type = type;
            this.defaultValue = defaultValue;
            this.hornName = hornName;
        }
    }

    public static void register(String key, Type type, Object defaultValue, String hornName, String description,
                                HornConfigItem item) {
        synchronized (INSTANCE) {
            INSTANCE.entries.put(key, new Entry(type, defaultValue, hornName));
        }
    }

    /** The key's value if it is of the given type, else null. */
    public <T> T get(String key, Class<T> type) {
        Object value = get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public Object get(String key) {
        Entry entry;
        synchronized (this) {
            entry = entries.get(key);
        }
        if (entry == null) {
            return null;
        }
        String config = Horn.accessCache(entry.hornName);
        try {
            JsonObject object = config == null ? null : JsonParser.parseString(config).getAsJsonObject();
            JsonElement value = object == null ? null : object.get(key);
            return value == null || value.isJsonNull() ? entry.defaultValue : GSON.fromJson(value, entry.type);
        } catch (RuntimeException e) {
            return entry.defaultValue;
        }
    }
}
