/*
 * Callback pair notified when an activity is started or stopped.
 */
package com.meituan.android.base.analyse;

import android.app.Activity;

public interface ActivityLifecycleCallback {

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
