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

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
