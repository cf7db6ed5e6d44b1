/*
 * Keeps one shared instance that holds the app context and a lazily created storage center named
 * after the package. Every accessor first calls ensureStorageCenter, which reads the context
 * stored by init, so init must run before any other call. Each value type has a short overload
 * that supplies v.e and delegates to a full overload taking an explicit v. Puts touch only the
 * storage center, while removal and clearing touch both the SharedPreferences files and the
 * storage center.
 */
package com.meituan.grocery.logistics.monitor.cipstorage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.v;

import java.util.Map;
import java.util.Set;

/**
 * CIPStorage wrapper.
 *
 * Values are written to CIPStorage under "prefName:key"; reads fall back to the
 * SharedPreferences file named prefName when CIPStorage has no such entry.
 *
 */
public class CipStorageWrapper {

    /**
     * Set once by init; later init calls return early, so the first context passed is the one
     * kept.
     */
    private boolean initialized = false;
    private CIPStorageCenter storageCenter;
    private Context context;


    private CipStorageWrapper() {
    }

    /******************** singleton ***********************************/
    private static class SingletonHolder {
        /**
         * The holder class loads on the first getInstance call, and JVM class initialization
         * creates the instance exactly once; the lint suppression covers the Context this instance
         * keeps in a field.
         */
        @SuppressLint("StaticFieldLeak")
        private static final CipStorageWrapper INSTANCE = new CipStorageWrapper();
    }

    public static CipStorageWrapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /******************** singleton ***********************************/
    public void init(Context context) {
        if (initialized) return;
        this.context = context;
        initialized = true;
        ensureStorageCenter();
    }

    private void ensureStorageCenter() {
        if (storageCenter != null) return;
        // Created once and reused; because it is named after the app's package, every preference
        // name shares this one storage center.
        storageCenter = CIPStorageCenter.instance(context, context.getPackageName());
    }

    private SharedPreferences getSharedPrefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Example: name grocery_preference and key flag give grocery_preference:flag; a null or empty
     * name returns flag unchanged, so such keys carry no prefix in the storage center.
     */
    private static String buildKey(String name, String key) {
        if (!TextUtils.isEmpty(name)) {
            return name + ":" + key;
        } else {
            return key;
        }
    }

    public boolean putBoolean(String key, boolean val, String prefName) {
        return putBoolean(key, val, v.e, prefName);
    }

    public boolean putBoolean(String key, boolean val, v config, String prefName) {
        ensureStorageCenter();
        return storageCenter.setBoolean(buildKey(prefName, key), val, config);
    }

    public boolean getBoolean3(String key, boolean defautVal, String prefName) {
        return getBoolean2(key, defautVal, v.e, prefName);
    }

    public boolean getBoolean2(String key, boolean defaultVal, v config, String prefName) {
        ensureStorageCenter();
        // The center is checked with the prefixed key, but the SharedPreferences fallback uses the
        // bare key because that file is already scoped by prefName; the other typed getters follow
        // the same order.
        if (storageCenter.isExist(buildKey(prefName, key), config)) {
            return storageCenter.getBoolean(buildKey(prefName, key), defaultVal, config);
        }
        return getSharedPrefs(prefName).getBoolean(key, defaultVal);
    }

    public boolean putInt(String key, int val, String prefName) {
        return putInt(key, val, v.e, prefName);
    }

    public boolean putInt(String key, int val, v config, String prefName) {
        ensureStorageCenter();
        return storageCenter.setInteger(buildKey(prefName, key), val, config);
    }

    public int getInt3(String key, int defaultVal, String prefName) {
        return getInt2(key, defaultVal, v.e, prefName);
    }

    public int getInt2(String key, int defaultVal, v config, String prefName) {
        ensureStorageCenter();
        if (storageCenter.isExist(buildKey(prefName, key), config)) {
            return storageCenter.getInteger(buildKey(prefName, key), defaultVal, config);
        }
        return getSharedPrefs(prefName).getInt(key, defaultVal);
    }

    public boolean putLong(String key, long val, String prefName) {
        return putLong(key, val, v.e, prefName);
    }

    public boolean putLong(String key, long val, v config, String prefName) {
        ensureStorageCenter();
        return storageCenter.setLong(buildKey(prefName, key), val, config);
    }

    public long getLong3(String key, long defaultVal, String prefName) {
        return getLong2(key, defaultVal, v.e, prefName);
    }

    public long getLong2(String key, long defaultVal, v config, String prefName) {
        ensureStorageCenter();
        if (storageCenter.isExist(buildKey(prefName, key), config)) {
            return storageCenter.getLong(buildKey(prefName, key), defaultVal, config);
        }
        return getSharedPrefs(prefName).getLong(key, defaultVal);
    }

    public boolean putFloat(String key, float val, String prefName) {
        return putFloat(key, val, v.e, prefName);
    }

    public boolean putFloat(String key, float val, v config, String prefName) {
        ensureStorageCenter();
        return storageCenter.setFloat(buildKey(prefName, key), val, config);
    }

    public float getFloat3(String key, float defaultVal, String prefName) {
        return getFloat2(key, defaultVal, v.e, prefName);
    }

    public float getFloat2(String key, float val, v config, String prefName) {
        ensureStorageCenter();
        if (storageCenter.isExist(buildKey(prefName, key), config)) {
            return storageCenter.getFloat(buildKey(prefName, key), val, config);
        }
        return getSharedPrefs(prefName).getFloat(key, val);
    }

    public boolean putString(String key, String val, String prefName) {
        return putString(key, val, v.e, prefName);
    }

    public boolean putString(String key, String val, v config, String prefName) {
        ensureStorageCenter();
        // A null string is stored as an empty string, so a later read returns "" rather than the
        // caller's default.
        return storageCenter.setString(buildKey(prefName, key), val == null ? "" : val, config);
    }

    public String getString3(String key, String defaultVal, String prefName) {
        return getString2(key, defaultVal, v.e, prefName);
    }

    public String getString2(String key, String defaultVal, v config, String prefName) {
        ensureStorageCenter();
        if (storageCenter.isExist(buildKey(prefName, key), config)) {
            return storageCenter.getString(buildKey(prefName, key), defaultVal, config);
        }
        return getSharedPrefs(prefName).getString(key, defaultVal);
    }

    public boolean putStringSet(String key, Set<String> val, String prefName) {
        return putStringSet(key, val, v.e, prefName);

    }

    public boolean putStringSet(String key, Set<String> val, v config, String prefName) {
        ensureStorageCenter();
        // A null set is not stored: it deletes the entry from both stores, and the removal result
        // is returned.
        if (val == null) {
            return remove2(key, config, prefName);
        }
        return storageCenter.setStringSet(buildKey(prefName, key), val, config);
    }

    public Set<String> getStringSet3(String key, Set<String> val, String prefName) {
        return getStringSet2(key, val, v.e, prefName);
    }

    public Set<String> getStringSet2(String key, Set<String> val, v config, String prefName) {
        ensureStorageCenter();
        if (storageCenter.isExist(buildKey(prefName, key), config)) {
            return storageCenter.getStringSet(buildKey(prefName, key), val, config);
        }
        return getSharedPrefs(prefName).getStringSet(key, val);
    }

    /**
     * @return {@link CIPStorageCenter#getAll(v)}
     */
    public Map<String, ?> getAll3(String prefName) {
        return getAll2(v.e, prefName);
    }

    /**
     * @return {@link CIPStorageCenter#getAll(v)}, or the SharedPreferences entries when that is empty
     */
    public Map<String, ?> getAll2(v config, String prefName) {
        ensureStorageCenter();
        // prefName is not passed to the center here; it only picks the SharedPreferences file that
        // is read when the center returns null or no entries.
        Map<String, ?> allSharedPreferences = storageCenter.getAll(config);
        if (allSharedPreferences == null || allSharedPreferences.isEmpty()) {
            return getSharedPrefs(prefName).getAll();
        }
        return allSharedPreferences;
    }

    public boolean contains3(String key, String prefName) {
        return contains2(key, v.e, prefName);
    }

    public boolean contains2(String key, v config, String prefName) {
        ensureStorageCenter();
        // True when either store has the key, so an entry left only in the SharedPreferences file
        // still counts.
        return storageCenter.isExist(buildKey(prefName, key), config) || getSharedPrefs(prefName).contains(key);
    }

    public boolean remove3(String key, String prefName) {
        return remove2(key, v.e, prefName);
    }

    public boolean remove2(String key, v config, String prefName) {
        ensureStorageCenter();
        // With an empty prefName no SharedPreferences file is touched. apply writes the removal
        // asynchronously, and the returned boolean reflects only the storage center's removal.
        if (!TextUtils.isEmpty(prefName)) {
            SharedPreferences preferences = getSharedPrefs(prefName);
            preferences.edit().remove(key).apply();
        }
        return storageCenter.remove(buildKey(prefName, key), config);
    }

    /**
     * Clears the given SharedPreferences files, then calls {@link CIPStorageCenter#removeChannelObject()}.
     */
    public void clear2(String... prefNames) {
        ensureStorageCenter();
        // A null prefNames array counts as zero names, so only the storage center call runs.
        synchronized (this) {
            int namesSize = prefNames != null ? prefNames.length : 0;
            for (int i = 0; i < namesSize; i++) {
                SharedPreferences preferences = getSharedPrefs(prefNames[i]);
                preferences.edit().clear().apply();
            }
            storageCenter.removeChannelObject();
        }

    }

}
