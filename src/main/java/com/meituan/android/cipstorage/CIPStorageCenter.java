/*
 * Caches one storage object per channel name, each backed by a SharedPreferences file named
 * "cips_" plus the channel, and offers typed getters and setters over it. Every key goes through
 * key(), which prepends the config's scope field, so several configs share one file without
 * clashing; overloads without a config pass v.e. Each setter commits synchronously and, only when
 * the commit succeeds, calls changed() to tell the registered listeners the unprefixed key. getAll
 * reverses the prefixing by filtering on the scope and stripping it.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Key-value storage channel. Each channel is a SharedPreferences file named after it; a config
 * ({@link v}) other than the default one keeps its keys under its own prefix.
 */
public class CIPStorageCenter {
    /**
     * Guarded by the synchronized instance method; a channel's object is built once and reused, so
     * listeners registered on it stay attached.
     */
    private static final Map<String, CIPStorageCenter> CHANNELS = new HashMap<>();
    /** The app's context, kept by the first instance() call (legacy imports read its preference files). */
    static Context appContext;

    private final SharedPreferences prefs;
    private final String channel;
    /**
     * Copy-on-write so a listener may register while a change is being dispatched.
     */
    private final List<NotifyCallbackWrapper> changeListeners = new CopyOnWriteArrayList<>();

    private CIPStorageCenter(SharedPreferences prefs, String channel) {
        this.prefs = prefs;
        this.channel = channel;
    }

    /** Told after each write or removal on this channel (the key without the config's prefix). */
    public void registerCIPStorageChangeListener(NotifyCallbackWrapper listener) {
        if (listener != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    /**
     * Passes the commit result through unchanged and notifies only on success, so a failed write
     * stays silent; listeners get the key as the caller gave it, not the prefixed one.
     */
    private boolean changed(boolean written, String key, v config) {
        if (written) {
            for (NotifyCallbackWrapper listener : changeListeners) {
                listener.onStorageChanged(channel, config, key);
            }
        }
        return written;
    }

    public static CIPStorageCenter instance(Context context, String channel) {
        return instance(context, channel, Context.MODE_PRIVATE);
    }

    public static synchronized CIPStorageCenter instance(Context context, String channel, int mode) {
        CIPStorageCenter center = CHANNELS.get(channel);
        // Set on every call, even for an already cached channel, so it is known after any
        // instance() call.
        appContext = context.getApplicationContext();
        if (center == null) {
            // The file name depends only on the channel and the object is cached by channel, so
            // later calls with the same name return this first instance whatever context they
            // pass.
            center = new CIPStorageCenter(context.getApplicationContext()
                    .getSharedPreferences("cips_" + channel, Context.MODE_PRIVATE), channel);
            CHANNELS.put(channel, center);
        }
        return center;
    }

    /** The file (or, for an empty name, the folder) that a channel keeps under the app's files. */
    public static java.io.File requestFilePath(Context context, String channel, String name) {
        // Example: channel "img" and name "a.png" give <filesDir>/cips/img/a.png; a null or empty
        // name gives <filesDir>/cips/img. Only the path is built; nothing is created on disk.
        java.io.File dir = new java.io.File(new java.io.File(context.getFilesDir(), "cips"), channel);
        return name == null || name.isEmpty() ? dir : new java.io.File(dir, name);
    }

    private static String key(String key, v config) {
        // A null config leaves the key as is; otherwise the scope is prepended, e.g. scope "s_"
        // and key "k" give "s_k".
        return config == null ? key : config.scope + key;
    }

    public boolean isExist(String key) {
        return isExist(key, v.e);
    }

    public boolean isExist(String key, v config) {
        return prefs.contains(key(key, config));
    }

    public boolean setBoolean(String key, boolean value, v config) {
        return changed(prefs.edit().putBoolean(key(key, config), value).commit(), key, config);
    }

    public boolean setBoolean(String key, boolean value) {
        return setBoolean(key, value, v.e);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, v.e);
    }

    public boolean getBoolean(String key, boolean defaultValue, v config) {
        // SharedPreferences throws ClassCastException when the value under the prefixed key has
        // another type; the default is returned only when the key is absent.
        return prefs.getBoolean(key(key, config), defaultValue);
    }

    public boolean setInteger(String key, int value, v config) {
        return changed(prefs.edit().putInt(key(key, config), value).commit(), key, config);
    }

    public boolean setInteger(String key, int value) {
        return setInteger(key, value, v.e);
    }

    public int getInteger(String key, int defaultValue) {
        return getInteger(key, defaultValue, v.e);
    }

    public int getInteger(String key, int defaultValue, v config) {
        return prefs.getInt(key(key, config), defaultValue);
    }

    public boolean setLong(String key, long value) {
        return setLong(key, value, v.e);
    }

    public long getLong(String key, long defaultValue) {
        return getLong(key, defaultValue, v.e);
    }

    public boolean setLong(String key, long value, v config) {
        return changed(prefs.edit().putLong(key(key, config), value).commit(), key, config);
    }

    public long getLong(String key, long defaultValue, v config) {
        return prefs.getLong(key(key, config), defaultValue);
    }

    public boolean setFloat(String key, float value, v config) {
        return changed(prefs.edit().putFloat(key(key, config), value).commit(), key, config);
    }

    public float getFloat(String key, float defaultValue, v config) {
        return prefs.getFloat(key(key, config), defaultValue);
    }

    public boolean setString(String key, String value) {
        return setString(key, value, v.e);
    }

    public boolean setString(String key, String value, v config) {
        return changed(prefs.edit().putString(key(key, config), value).commit(), key, config);
    }

    public String getString(String key, String defaultValue) {
        return getString(key, defaultValue, v.e);
    }

    public String getString(String key, String defaultValue, v config) {
        return prefs.getString(key(key, config), defaultValue);
    }

    public boolean setStringSet(String key, Set<String> value, v config) {
        return changed(prefs.edit().putStringSet(key(key, config), value).commit(), key, config);
    }

    public boolean setStringSet(String key, Set<String> value) {
        return setStringSet(key, value, v.e);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getStringSet(key, defaultValue, v.e);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue, v config) {
        return prefs.getStringSet(key(key, config), defaultValue);
    }

    /** An object kept as the string its serializer makes; the default when none is kept. */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Serializer serializer, T defaultValue) {
        // Reads through the config-less overload, so objects live under the v.e prefix; a missing
        // key yields defaultValue without calling the serializer.
        String serial = getString(key, null);
        return serial == null ? defaultValue : (T) serializer.deserialize2(serial);
    }

    public <T> boolean setObject(String key, T value, Serializer serializer) {
        return setString(key, serializer.serialize(value));
    }

    /** The entries of one config, under their keys without the config's prefix. */
    public Map<String, ?> getAll(v config) {
        // A null config means an empty scope, which every key starts with, so all entries come
        // back with their full keys.
        String scope = config == null ? "" : config.scope;
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(scope)) {
                // Strips the scope: with scope "s_", the stored key "s_k" comes back as "k".
                result.put(entry.getKey().substring(scope.length()), entry.getValue());
            }
        }
        return result;
    }

    public boolean remove(String key) {
        return remove(key, v.e);
    }

    public boolean remove(String key, v config) {
        // The code does not check whether the key existed; notification depends only on the commit
        // result.
        return changed(prefs.edit().remove(key(key, config)).commit(), key, config);
    }

    /** Clears the whole channel. */
    public void removeChannelObject() {
        // Clears every config's keys in the file at once.
        prefs.edit().clear().commit();
    }
}
