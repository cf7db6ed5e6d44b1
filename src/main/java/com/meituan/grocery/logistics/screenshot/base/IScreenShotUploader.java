/*
 * Uploads a screenshot asynchronously and reports either the returned screenshot id or an error
 * code and message through a callback.
 */
package com.meituan.grocery.logistics.screenshot.base;

import com.meituan.grocery.logistics.screenshot.bean.ScreenShotInfo;

public interface IScreenShotUploader {
    void startUploadScreenShot(ScreenShotInfo info,IScreenShotUploaderCallback callback);

    interface IScreenShotUploaderCallback {
        void onSuccess(String screenshotId);

        void onFailed(int errorcode, String msg);
    }
}
