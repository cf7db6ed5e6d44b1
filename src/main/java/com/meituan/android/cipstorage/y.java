package com.meituan.android.cipstorage;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Imports an app's plain SharedPreferences file into a storage channel, under a config.
 */
public final class y {
    private y() {
    }

    /** Copies every entry of the preference file {@code spName} into {@code center}; true when it ran. */
    @SuppressWarnings("unchecked")
    public static boolean a(CIPStorageCenter center, v config, String spName) {
        if (center == null || CIPStorageCenter.appContext == null) {
            return false;
        }
        SharedPreferences legacy = CIPStorageCenter.appContext.getSharedPreferences(spName, android.content.Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : legacy.getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                center.setString(key, (String) value, config);
            } else if (value instanceof Boolean) {
                center.setBoolean(key, (Boolean) value, config);
            } else if (value instanceof Integer) {
                center.setInteger(key, (Integer) value, config);
            } else if (value instanceof Long) {
                center.setLong(key, (Long) value, config);
            } else if (value instanceof Float) {
                center.setFloat(key, (Float) value, config);
            } else if (value instanceof Set) {
                center.setStringSet(key, (Set<String>) value, config);
            }
        }
        return true;
    }
}
