/*
 * Takes a loaded image, checks it, uploads it as the user portrait through PortraitUploadService
 * and reports the outcome to CropCallback. applyResize sizes the Picasso request to targetWidth by
 * targetHeight, and onLoadFailed and onBitmapLoaded handle the two load outcomes. onBitmapLoaded
 * rejects oversized bitmaps and otherwise hands an ICallbackBase to the upload, whose result
 * becomes onCropSuccess or onCropError. Codes the callback can see are -11 load failure, -10 too
 * large, -8 no user returned, and on upload failure the ApiException code or -999.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.common.sniffer.k;
import com.meituan.passport.R;
import com.meituan.passport.addifun.information.PortraitUploadService;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.MonitorModuleRegistry;
import com.meituan.passport.exception.skyeyemonitor.module.ChangePortraitMonitor;
import com.meituan.passport.plugins.ImageLoadTarget;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LogUtils2;
import com.squareup.picasso.RequestCreator;

public class PortraitCropLoader extends ImageLoadTarget {

    interface CropCallback {
        void onCropSuccess();

        void onCropError(int code, String errorMsg);
    }

    int targetWidth;
    int targetHeight;
    CropCallback callback;
    FragmentActivity activity;

    public PortraitCropLoader(FragmentActivity context, int targetWidth, int targetHeight, CropCallback callback) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.activity = context;
        this.callback = callback;
    }

    @Override
    public void onLoadFailed() {
        LogUtils2.log("ReSizeDownload.onLoadFailed",
                "crop image load failed", "");

        k.a("default", "homepage", "avatar", "裁剪失败", "图片加载失败");

        if (callback != null) {
            callback.onCropError(-11, "裁剪图片加载失败");
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A missing or finishing activity, or a null bitmap, ends here without any callback, so
        // the caller hears nothing in those cases.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        // Size is compared in whole kilobytes: 2400 row bytes by 600 rows is 1,440,000 bytes,
        // giving 1406 > 1024 and a rejection, while 1,049,599 bytes gives exactly 1024 and passes.
        int byteSize = bitmap.getRowBytes() * bitmap.getHeight();
        if (byteSize / 1024 > 1024) {// size > 1M
            if (callback != null) {
                callback.onCropError(-10, activity.getString(R.string.passport_pic_too_large));
            }
            return;
        }
        ICallbackBase processor = new ICallbackBase() {
            @Override
            public void onSuccess(Object user) {
                handleUser((User) user);
            }

            @Override
            public void onFailed(Throwable reason) {
                // The ApiException is taken only from the throwable itself or its direct cause;
                // deeper nesting or a null reason falls back to code -999 and an empty message.
                ApiException ex = null;
                if (reason instanceof ApiException) {
                    ex = (ApiException) reason;
                } else if (reason != null && reason.getCause() instanceof ApiException) {
                    ex = (ApiException) reason.getCause();
                }
                // The cast expects the registry's "change_portrait" module to be a
                // ChangePortraitMonitor; the failure is sent there before the null check on
                // callback, so it is reported even with no callback.
                ChangePortraitMonitor monitor = (ChangePortraitMonitor) MonitorModuleRegistry.getInstance()
                        .getModule("change_portrait");
                monitor.sendChangePortraitFailed(
                        ex != null ? ex.code : -999,
                        ex != null ? ex.getMessage() : "");
                if (callback != null) {
                    callback.onCropError(ex != null ? ex.code : -999, ex != null ? ex.getMessage() : "");
                }
            }

            void handleUser(User user) {
                if (callback != null) {
                    if (user == null) {
                        callback.onCropError(-8, activity.getString(R.string.passport_portrait_abnormal));
                    } else {
                        callback.onCropSuccess();
                    }
                }

            }
        };

        PortraitUploadService.uploadPortrait(processor, activity, bitmap);
    }

    @Override
    public void applyResize(RequestCreator RequestCreator) {
        RequestCreator.resize(targetWidth, targetHeight);
    }
}
