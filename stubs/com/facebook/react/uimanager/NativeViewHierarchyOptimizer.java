// Stand-in for React Native's native view hierarchy optimizer (host runtime, not rebuilt): here no shadow node is
// "layout only", so nothing is optimized away.
package com.facebook.react.uimanager;

public class NativeViewHierarchyOptimizer {
}
