// Stand-in for React Native's UIViewOperationQueue under the fork's letters (host runtime): a() is the native view
// hierarchy it applies operations to.
package com.facebook.react.uimanager;

public class UIViewOperationQueue {
    private final NativeViewHierarchyManager mNativeViewHierarchyManager;

    public UIViewOperationQueue(NativeViewHierarchyManager nativeViewHierarchyManager) {
        mNativeViewHierarchyManager = nativeViewHierarchyManager;
    }

    public NativeViewHierarchyManager a() {
        return mNativeViewHierarchyManager;
    }
}
