// Stand-in for React Native's pointer-events modes of a view (host runtime).
package com.facebook.react.uimanager;

public enum PointerEvents {
    NONE,
    BOX_NONE,
    BOX_ONLY,
    AUTO
}
