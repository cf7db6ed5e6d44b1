// Stand-in for React Native's UIImplementation under the fork's letters (host runtime): b() is its view operation
// queue; q() is its native view hierarchy optimizer.
package com.facebook.react.uimanager;

public class UIImplementation {
    private final UIViewOperationQueue mOperationsQueue;
    private final NativeViewHierarchyOptimizer mNativeViewHierarchyOptimizer = new NativeViewHierarchyOptimizer();

    public UIImplementation(NativeViewHierarchyManager nativeViewHierarchyManager) {
        mOperationsQueue = new UIViewOperationQueue(nativeViewHierarchyManager);
    }

    public UIViewOperationQueue b() {
        return mOperationsQueue;
    }

    public NativeViewHierarchyOptimizer q() {
        return mNativeViewHierarchyOptimizer;
    }
}
