// Stand-in for React Native's WritableNativeArray (host runtime); here the values live in Java.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
}
