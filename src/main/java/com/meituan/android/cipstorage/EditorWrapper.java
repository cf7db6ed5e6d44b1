/*
 * Adapts the Editor interface onto a CIPStorageCenter. Each put, remove and clear call is
 * forwarded at once to the matching center method, and the editor then returns itself so calls can
 * be chained. This class holds no pending changes of its own, so the order of calls is the order
 * in which the center sees them. Overloads that take a StorageConfig pass it through unchanged;
 * the others call the center's overload without a config.
 */
package com.meituan.android.cipstorage;

import java.util.Set;

/**
 * Editor that applies each change directly to the wrapped CIPStorageCenter.
 */
@Deprecated
class EditorWrapper implements CIPStorageCenter.Editor {
    /**
     * The center that receives every call; it is set once in the constructor and is the only state
     * this editor keeps.
     */
    private final CIPStorageCenter center;

    /**
     * Package-private, so editors are created inside this package around an existing center.
     */
    EditorWrapper(CIPStorageCenter center) {
        this.center = center;
    }

    @Override
    public CIPStorageCenter.Editor putBoolean(String key, boolean value) {
        // The write goes straight to the center and is not queued, so it happens before this
        // method returns.
        center.setBoolean(key, value);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putBoolean(String key, boolean value, StorageConfig config) {
        center.setBoolean(key, value, config);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putInteger(String key, int value) {
        center.setInteger(key, value);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putInteger(String key, int value, StorageConfig config) {
        center.setInteger(key, value, config);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putLong(String key, long value) {
        center.setLong(key, value);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putLong(String key, long value, StorageConfig config) {
        center.setLong(key, value, config);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putFloat(String key, float value) {
        center.setFloat(key, value);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putFloat(String key, float value, StorageConfig config) {
        center.setFloat(key, value, config);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putDouble(String key, double value) {
        center.setDouble(key, value);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putDouble(String key, double value, StorageConfig config) {
        center.setDouble(key, value, config);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putString(String key, String value) {
        center.setString(key, value);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putString(String key, String value, StorageConfig config) {
        center.setString(key, value, config);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putStringSet(String key, Set<String> value) {
        center.setStringSet(key, value);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor putStringSet(String key, Set<String> value, StorageConfig config) {
        center.setStringSet(key, value, config);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor remove(String key) {
        center.remove(key);
        return this;
    }

    @Override
    public CIPStorageCenter.Editor remove(String key, StorageConfig config) {
        center.remove(key, config);
        return this;
    }

    /**
     * With no config given, the clear is delegated to the center's default-config clear rather
     * than to clearByConfig.
     */
    @Override
    public CIPStorageCenter.Editor clear() {
        center.clearByDefaultConfig();
        return this;
    }

    @Override
    public CIPStorageCenter.Editor clear(StorageConfig config) {
        // The given config picks which storage the center clears; it is passed through unchanged.
        center.clearByConfig(config);
        return this;
    }

    /**
     * These remove methods map one-to-one onto the center's whole-object removals (storage, cache,
     * user, non-user, channel). As with the other methods, each one returns this editor for
     * chaining.
     */
    @Override
    public CIPStorageCenter.Editor removeStorage() {
        center.removeStorageObject();
        return this;
    }

    @Override
    public CIPStorageCenter.Editor removeCache() {
        center.removeCacheObject();
        return this;
    }

    @Override
    public CIPStorageCenter.Editor removeUser() {
        center.removeUserData();
        return this;
    }

    @Override
    public CIPStorageCenter.Editor removeNonUser() {
        center.removeNonUserObject();
        return this;
    }

    @Override
    public CIPStorageCenter.Editor removeChannel() {
        center.removeChannelObject();
        return this;
    }
}
