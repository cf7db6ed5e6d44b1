// Stand-in for React Native's RootViewUtil (host runtime): the React root view a view is mounted under.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewParent;

import com.facebook.react.ReactRootView;

public class RootViewUtil {
    /** The nearest ReactRootView at or above the view, or null. */
    public static ReactRootView getRootView(View reactView) {
        View current = reactView;
        while (current != null) {
            if (current instanceof ReactRootView) {
                return (ReactRootView) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
