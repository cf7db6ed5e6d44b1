// Stand-in for React Native's UIImplementation under the fork's letters (host runtime): b() is its view operation
// queue.
package com.facebook.react.uimanager;

public class UIImplementation {
    private final UIViewOperationQueue mOperationsQueue;

    public UIImplementation(NativeViewHierarchyManager nativeViewHierarchyManager) {
        mOperationsQueue = new UIViewOperationQueue(nativeViewHierarchyManager);
    }

    public UIViewOperationQueue b() {
        return mOperationsQueue;
    }
}
