// Stand-in for React Native's lookup of a view by its JS nativeID (host runtime): views are given their nativeID
// when JS renders them (here: setNativeId), and findView searches a view tree for one.
package com.facebook.react.uimanager.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class ReactFindViewUtil {
    private static final Map<View, String> NATIVE_IDS = new WeakHashMap<>();

    public static synchronized void setNativeId(View view, String nativeId) {
        NATIVE_IDS.put(view, nativeId);
    }

    public static synchronized View findView(View root, String nativeId) {
        if (root == null || nativeId == null) {
            return null;
        }
        if (nativeId.equals(NATIVE_IDS.get(root))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), nativeId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
