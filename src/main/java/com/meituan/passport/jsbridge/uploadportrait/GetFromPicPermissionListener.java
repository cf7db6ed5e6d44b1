/*
 * Adapts a PermissionCallback to UploadPortraitJSHandler.onPickPermissionResult: create captures
 * the handler, guard, activity, title and message, and each onResult forwards them with the
 * permission and result to that static method.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.app.Activity;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionCallback;

final class GetFromPicPermissionListener implements PermissionCallback {
    private final UploadPortraitJSHandler handler;
    private final IPermissionGuard guard;
    private final Activity activity;
    private final String title;
    private final String message;

    /**
     * Private, so instances come only through create, which hands them out as a plain
     * PermissionCallback.
     */
    private GetFromPicPermissionListener(UploadPortraitJSHandler handler,
                                         IPermissionGuard guard,
                                         Activity activity,
                                         String title,
                                         String message) {
        this.handler = handler;
        this.guard = guard;
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    public static PermissionCallback create(UploadPortraitJSHandler handler,
                                            IPermissionGuard guard,
                                            Activity activity,
                                            String title,
                                            String message) {
        return new GetFromPicPermissionListener(handler, guard, activity, title, message);
    }

    /**
     * Nothing is checked here; every permission and result value, granted or not, goes unchanged
     * to the static method, which does all the handling.
     */
    @Override
    public void onResult(String permission, int result) {
        UploadPortraitJSHandler.onPickPermissionResult(
                this.handler, this.guard, this.activity, this.title, this.message, permission, result);
    }
}
