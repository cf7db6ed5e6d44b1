// Stand-in for React Native's ReadableMap (host runtime): a JS object handed to native code.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    HashMap<String, Object> toHashMap();

    /** The entries, as toHashMap() holds them. */
    default java.util.Iterator<java.util.Map.Entry<String, Object>> getEntryIterator() {
        return toHashMap().entrySet().iterator();
    }
}
