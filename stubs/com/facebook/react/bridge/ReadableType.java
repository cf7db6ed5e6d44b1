// Stand-in for React Native's ReadableType (host runtime).
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
