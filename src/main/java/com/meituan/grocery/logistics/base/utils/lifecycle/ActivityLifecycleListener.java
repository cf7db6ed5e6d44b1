package com.meituan.grocery.logistics.base.utils.lifecycle;

import com.sankuai.meituan.keepalive.util.ActivityTracker;

/**
 * Activity lifecycle callbacks with empty bodies, so a listener overrides only the events it
 * needs. Registered with ApplicationStatusHelper or directly with the Application.
 */
public abstract class ActivityLifecycleListener extends ActivityTracker.LifecycleCallbacksAdapter {
}
