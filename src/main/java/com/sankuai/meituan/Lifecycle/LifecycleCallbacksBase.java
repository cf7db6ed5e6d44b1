package com.sankuai.meituan.Lifecycle;

import com.sankuai.meituan.keepalive.util.ActivityTracker;

/**
 * Activity lifecycle callbacks that do nothing; subclasses override the events they follow.
 */
public class LifecycleCallbacksBase extends ActivityTracker.LifecycleCallbacksAdapter {
}
