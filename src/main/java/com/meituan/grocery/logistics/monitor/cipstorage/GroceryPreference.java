/*
 * Hands out named preference handles whose getters and setters forward to the CipStorageWrapper
 * singleton, passing the handle's name as the preference name, so handles with the same name read
 * and write the same keys. Handles are cached per name through weak references under the class
 * lock, and a name's handle is rebuilt once the earlier one has been collected.
 */
package com.meituan.grocery.logistics.monitor.cipstorage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * just implement part of SharedPreference
 */
public final class GroceryPreference {

    /**
     * Initial capacity 2 with load factor 1 lets two names fit before the map resizes on the
     * third.
     */
    private static final Map<String, WeakReference<GroceryPreference>> instances = new HashMap<>(2, 1);
    private String name;

    public static GroceryPreference getInstance(String name) {
        synchronized (GroceryPreference.class) {
            GroceryPreference preference = null;
            // An entry whose referent was collected yields null here and is then replaced by a
            // fresh handle under the same name.
            if (instances.containsKey(name) && instances.get(name) != null) {
                preference = instances.get(name).get();
            }
            if (preference == null) {
                preference = new GroceryPreference(name);
                instances.put(name, new WeakReference<>(preference));
            }
            return preference;
        }
    }

    public static GroceryPreference getDefault() {
        return GroceryPreference.getInstance(Constants.DEFAULT_NAME);
    }

    private GroceryPreference(String name) {
        this.name = name;
    }

    public int getInt(String key, int defaultVal) {
        return CipStorageWrapper.getInstance().getInt3(key, defaultVal, name);
    }

    public void putInt(String key, int value) {
        CipStorageWrapper.getInstance().putInt(key, value, name);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return CipStorageWrapper.getInstance().getBoolean3(key, defaultVal, name);
    }

    public void putBoolean(String key, boolean value) {
        CipStorageWrapper.getInstance().putBoolean(key, value, name);
    }

    /**
     * Always reports true, whatever the wrapper returned for the write; putLongCompat behaves the
     * same way.
     */
    @Deprecated
    public boolean putBooleanCompat(String key, boolean value) {
        CipStorageWrapper.getInstance().putBoolean(key, value, name);
        return true;
    }

    public long getLong(String key, long defaultValue) {
        return CipStorageWrapper.getInstance().getLong3(key, defaultValue, name);
    }

    public void putLong(String key, long value) {
        CipStorageWrapper.getInstance().putLong(key, value, name);
    }

    @Deprecated
    public boolean putLongCompat(String key, long value) {
        CipStorageWrapper.getInstance().putLong(key, value, name);
        return true;
    }

    public String getString(String key, String defaultValue) {
        return CipStorageWrapper.getInstance().getString3(key, defaultValue, name);
    }

    public void putString(String key, String value) {
        CipStorageWrapper.getInstance().putString(key, value, name);
    }

    public void remove(String key) {
        CipStorageWrapper.getInstance().remove3(key, name);
    }

    /**
     * Only the default-named SharedPreferences file is cleared, and files of other names are left
     * alone, though clear2 still calls removeChannelObject on the storage center.
     */
    public static void clearAll() {
        CipStorageWrapper.getInstance().clear2(Constants.DEFAULT_NAME);
    }

    public static final class Constants {

        public static final String DEFAULT_NAME = "grocery_preference";
    }

}
