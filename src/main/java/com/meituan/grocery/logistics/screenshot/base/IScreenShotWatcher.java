/*
 * Contract for starting and stopping screenshot detection against an Android context.
 */
package com.meituan.grocery.logistics.screenshot.base;

import android.content.Context;

/**
 * 监听截屏并回调
 */
public interface IScreenShotWatcher {
    void startWatching(Context context);

    void stopWatching();
}
