// Stand-in for React Native's NativeGestureUtil under the first commit's letter (host runtime): a(view, event) tells
// the view's React root that a native view took over the gesture, so JS gets no more of its touches.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.facebook.react.uimanager.RootViewUtil;

public class NativeGestureUtil {
    public static void a(View view, MotionEvent event) {
        ReactRootView root = RootViewUtil.getRootView(view);
        if (root != null) {
            root.onChildStartedNativeGesture(event);
        }
    }
}
