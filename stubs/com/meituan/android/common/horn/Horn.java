// Stand-in for the Horn remote-config SDK (outside code). There is no Horn server here: configs come
// from a local store (the SharedPreferences file "horn_local_config", key = Horn type, value = config
// text), which a setting or a test changes through updateLocalConfig; every registered callback of
// that type then fires, as it would on a server push. A type without a config answers "disabled".
package com.meituan.android.common.horn;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Horn {
    public static final String LOCAL_CONFIG_FILE = "horn_local_config";

    private static final Map<String, String> configs = new ConcurrentHashMap<>();
    private static final Map<String, List<HornCallback>> callbacks = new ConcurrentHashMap<>();
    private static final Set<String> debugTypes = new HashSet<>();
    private static volatile boolean debugAll;
    private static volatile SharedPreferences store;
    private static volatile HornConfiguration configuration;

    /** Keeps the configuration and loads the local config store. Later calls replace the configuration. */
    public static void init(Context context, HornConfiguration config) {
        configuration = config;
        if (context != null) {
            store = context.getApplicationContext().getSharedPreferences(LOCAL_CONFIG_FILE, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> e : store.getAll().entrySet()) {
                if (e.getValue() != null) {
                    configs.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
    }

    public static boolean isInitialized() {
        return configuration != null;
    }

    /** Device level reported by the configuration Horn was started with, -1 before init. */
    public static int getDeviceLevel() {
        HornConfiguration c = configuration;
        return c == null ? -1 : c.getDeviceLevel();
    }

    /** Marks a type as read in debug (test) mode. */
    public static void debug(Context context, String type, boolean debug) {
        synchronized (debugTypes) {
            if (debug) {
                debugTypes.add(type);
            } else {
                debugTypes.remove(type);
            }
        }
    }

    /** Marks every type as read in debug (test) mode. */
    public static void debug(Context context, boolean debug) {
        debugAll = debug;
    }

    public static boolean isDebug(String type) {
        synchronized (debugTypes) {
            return debugAll || debugTypes.contains(type);
        }
    }

    /**
     * Listens for the type and answers at once from the local config: (true, config) when the type
     * has one, (false, null) when it has none. A null callback only declares the type.
     */
    public static void register(String type, HornCallback callback) {
        if (type == null || callback == null) {
            return;
        }
        List<HornCallback> list = callbacks.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callbacks.put(type, list);
        }
        list.add(callback);
        String value = configs.get(type);
        callback.onChanged(value != null, value);
    }

    public static void unregister(String type, HornCallback callback) {
        List<HornCallback> list = callbacks.get(type);
        if (list != null) {
            list.remove(callback);
        }
    }

    /** The cached config of the type, or null when none is known. */
    public static String accessCache(String type) {
        return type == null ? null : configs.get(type);
    }

    /** Delivers the cached config of the type to the callback when one is known. */
    public static void accessCache(String type, HornCallback callback) {
        String value = accessCache(type);
        if (value != null && callback != null) {
            callback.onChanged(true, value);
        }
    }

    /**
     * Sets (or with null removes) the local config of a type, persists it when Horn was started
     * with a context, and fires the registered callbacks of the type.
     */
    public static void updateLocalConfig(String type, String value) {
        SharedPreferences sp = store;
        if (value == null) {
            configs.remove(type);
            if (sp != null) {
                sp.edit().remove(type).apply();
            }
        } else {
            configs.put(type, value);
            if (sp != null) {
                sp.edit().putString(type, value).apply();
            }
        }
        List<HornCallback> list = callbacks.get(type);
        if (list != null) {
            for (HornCallback cb : new ArrayList<>(list)) {
                cb.onChanged(value != null, value);
            }
        }
    }
}
