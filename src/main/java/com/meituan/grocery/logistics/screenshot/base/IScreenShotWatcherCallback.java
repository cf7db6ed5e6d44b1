/*
 * Extends the watcher contract with a start overload that takes a listener, which receives a
 * ScreenShotInfo for each detected screenshot.
 */
package com.meituan.grocery.logistics.screenshot.base;

import android.content.Context;

import com.meituan.grocery.logistics.screenshot.bean.ScreenShotInfo;

public interface IScreenShotWatcherCallback extends IScreenShotWatcher {
    void startWatching(Context context, IScreenShotCallback screenShotCallback);

    interface IScreenShotCallback {
        void onUserTakeScreenShot(ScreenShotInfo info);
    }
}
