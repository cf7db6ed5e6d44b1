// Stand-in for React Native's NativeModule (host runtime): a Java module that JS calls by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    default void initialize() {
    }

    default boolean canOverrideExistingModule() {
        return false;
    }

    default void onCatalystInstanceDestroy() {
    }

    default void invalidate() {
    }
}
