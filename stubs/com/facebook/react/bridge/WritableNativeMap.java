// Stand-in for React Native's WritableNativeMap (host runtime); here the values live in Java.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
