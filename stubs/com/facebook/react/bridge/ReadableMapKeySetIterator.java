// Stand-in for React Native's ReadableMapKeySetIterator (host runtime).
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
