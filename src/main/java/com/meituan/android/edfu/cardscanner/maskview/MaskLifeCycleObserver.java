package com.meituan.android.edfu.cardscanner.maskview;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * Follows the scan page's resume, so a mask view can refresh itself.
 */
public interface MaskLifeCycleObserver extends LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();
}
