package com.meituan.grocery.logistics.screenshot.impl;

import android.text.TextUtils;

import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.venus.IVenusUploader;
import com.meituan.grocery.logistics.screenshot.base.IScreenShotUploader;
import com.meituan.grocery.logistics.screenshot.bean.ScreenShotInfo;

/**
 * Uploads the screenshot (its compressed copy when there is one) through the Venus uploader
 * ("def_venus_uploader"); the uploaded link is the screenshot id.
 */
public class VenusScreenShotUploader implements IScreenShotUploader {
    public static final int ERROR_NO_UPLOADER = 404;

    @Override
    public void startUploadScreenShot(ScreenShotInfo info, IScreenShotUploaderCallback callback) {
        IVenusUploader uploader = ServiceLoaderUtil.getService(IVenusUploader.class, IVenusUploader.UPLOADER_KEY);
        if (uploader == null) {
            callback.onFailed(ERROR_NO_UPLOADER, "no venus uploader");
            return;
        }
        String path = TextUtils.isEmpty(info.compressPath) ? info.path : info.compressPath;
        uploader.upload(path, info.name == null ? path : info.name, info.type, new IVenusUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                callback.onSuccess(url);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }
}
