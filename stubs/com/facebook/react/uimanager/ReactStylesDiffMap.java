// Stand-in for React Native's ReactStylesDiffMap (host runtime): the props of one view update.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

public class ReactStylesDiffMap {
    final ReadableMap mBackingMap;

    public ReactStylesDiffMap(ReadableMap props) {
        mBackingMap = props;
    }

    public Map<String, Object> toMap() {
        return mBackingMap.toHashMap();
    }

    /** The fork's name of toMap. */
    public Map<String, Object> a() {
        return toMap();
    }

    public boolean hasKey(String name) {
        return mBackingMap.hasKey(name);
    }

    public boolean isNull(String name) {
        return mBackingMap.isNull(name);
    }

    public String getString(String name) {
        return mBackingMap.getString(name);
    }

    public ReadableMap getMap(String name) {
        return mBackingMap.getMap(name);
    }

    public int getInt(String name, int restoreNullToDefaultValue) {
        return mBackingMap.isNull(name) ? restoreNullToDefaultValue : mBackingMap.getInt(name);
    }

    public boolean getBoolean(String name, boolean restoreNullToDefaultValue) {
        return mBackingMap.isNull(name) ? restoreNullToDefaultValue : mBackingMap.getBoolean(name);
    }

    public double getDouble(String name, double restoreNullToDefaultValue) {
        return mBackingMap.isNull(name) ? restoreNullToDefaultValue : mBackingMap.getDouble(name);
    }

    @Override
    public String toString() {
        return "{ " + getClass().getSimpleName() + ": " + mBackingMap + " }";
    }
}
