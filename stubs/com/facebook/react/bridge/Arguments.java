// Stand-in for React Native's Arguments (host runtime): builds maps and arrays and converts Java values into them.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Invalid value " + value + " of type " + value.getClass());
    }

    private static void put(WritableMap map, String key, Object value) {
        if (value == null) {
            map.putNull(key);
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            map.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Number) {
            map.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof CharSequence || value instanceof Character) {
            map.putString(key, value.toString());
        } else if (value instanceof ReadableMap) {
            map.putMap(key, (ReadableMap) value);
        } else if (value instanceof ReadableArray) {
            map.putArray(key, (ReadableArray) value);
        } else if (value instanceof Map) {
            map.putMap(key, makeNativeMap((Map<String, Object>) value));
        } else if (value instanceof List) {
            map.putArray(key, makeNativeArray((List) value));
        } else if (value instanceof Bundle) {
            map.putMap(key, fromBundle((Bundle) value));
        } else {
            throw new IllegalArgumentException("Could not convert " + value.getClass());
        }
    }

    public static WritableMap makeNativeMap(Map<String, Object> objects) {
        WritableMap map = createMap();
        if (objects != null) {
            for (Map.Entry<String, Object> e : objects.entrySet()) {
                put(map, e.getKey(), e.getValue());
            }
        }
        return map;
    }

    public static WritableArray makeNativeArray(List objects) {
        WritableArray array = createArray();
        if (objects != null) {
            for (Object value : objects) {
                WritableMap holder = createMap();
                put(holder, "v", value);
                switch (holder.getType("v")) {
                    case Null: array.pushNull(); break;
                    case Boolean: array.pushBoolean(holder.getBoolean("v")); break;
                    case Number:
                        if (value instanceof Integer) {
                            array.pushInt((Integer) value);
                        } else {
                            array.pushDouble(holder.getDouble("v"));
                        }
                        break;
                    case String: array.pushString(holder.getString("v")); break;
                    case Map: array.pushMap(holder.getMap("v")); break;
                    default: array.pushArray(holder.getArray("v")); break;
                }
            }
        }
        return array;
    }

    /**
     * A Bundle value that is a Java array, such as a String[] or an int[], falls through to the
     * last branch of put and throws IllegalArgumentException in this stub, whereas React Native's
     * fromBundle turns such arrays into a ReadableArray.
     */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                put(map, key, bundle.get(key));
            }
        }
        return map;
    }
}
