package com.meituan.grocery.logistics.mrn.container.upgrade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.Logger;
import com.meituan.grocery.logistics.mrn.container.upgrade.interceptor.MRNBlockLoadInterceptor;
import com.meituan.grocery.logistics.mrn.container.upgrade.utils.BundleLockUtils;

/**
 * Asks the user to update a bundle that the update config knows. The bundle stays locked while the
 * reminder is open and after the update is confirmed; a cancel unlocks it, so the next open asks
 * again.
 */
public class UpdateChecker {
    private static final String TAG = "MRNBundleUpdateManager";
    private static final UpdateChecker INSTANCE = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public void checkUpdate(final String bundleName) {
        final Application app = AppContext.getApplication();
        if (app == null || UpdateManager.getInstance().getBundleInfo(bundleName) == null) {
            Logger.log(TAG, "no update to remind of: " + bundleName);
            return;
        }
        BundleLockUtils.lock(bundleName);
        ActivityStackManager.getInstance().setUpdateCallback(new ActivityStackManager.UpdateCallback() {
            @Override
            public void onConfirm() {
                ActivityStackManager.getInstance().reloadPages(bundleName);
            }

            @Override
            public void onCancel() {
                BundleLockUtils.unlock(bundleName);
                ActivityStackManager.getInstance().finishPages(bundleName);
            }
        });
        // The entry is the bundle name without "rn_gms_"; the reminder opens after the page.
        final String entry = bundleName.startsWith(MRNBlockLoadInterceptor.PREFIX)
                ? bundleName.substring(MRNBlockLoadInterceptor.PREFIX.length()) : bundleName;
        new Handler(Looper.getMainLooper()).post(() -> UpdateReminderDialog.start(app, bundleName, entry));
    }
}
