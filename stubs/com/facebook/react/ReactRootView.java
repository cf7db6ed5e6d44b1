// Stand-in for React Native's ReactRootView (host runtime): the view a JS app is mounted in. No JS engine runs
// here, so it only holds the module (component) name it would start and its root tag.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String mJSModuleName;
    private Bundle mAppProperties;
    private static int sNextRootTag = 1;
    private int mRootViewTag;
    private long mNativeGestureDownTime;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(Object reactInstanceManager, String moduleName, Bundle initialProperties) {
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        synchronized (ReactRootView.class) {
            // root tags of React Native count up by ten
            mRootViewTag = sNextRootTag;
            sNextRootTag += 10;
        }
    }

    /** The React tag of this root, given when its app starts (0 before). */
    public int getRootViewTag() {
        return mRootViewTag;
    }

    /** A native child took over the gesture that this touch began: JS gets none of its touches from here on. */
    public void onChildStartedNativeGesture(android.view.MotionEvent event) {
        mNativeGestureDownTime = event.getDownTime();
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
