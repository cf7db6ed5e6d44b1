package com.sankuai.meituan.Lifecycle;

/**
 * Told when an activity is destroyed while no activity of the app is started.
 */
public interface DestroyListener {
    void onDestroy();
}
